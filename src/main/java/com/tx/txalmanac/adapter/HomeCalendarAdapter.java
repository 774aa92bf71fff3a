/*
 * Builds the home calendar ListView as a fixed stack of rows: an optional to-do (daiban) row, an
 * optional reminder row, the yi/ji almanac row, the user row, a four-way tab row, and one fortune
 * row chosen by the selected tab. Setters store the calendar, fortune, user and alarm data without
 * refreshing. getItemViewType maps each position to a row type from whether the alarm and to-do
 * lists are empty, so it must stay in step with getCount. getView inflates each row type's layout
 * and holder once, caches the holder in the view tag, and rebinds current data on every call,
 * showing a no-data state when the fortune or user data is null. Clicks update selectedTab or the
 * shared sub-tab index, call notifyDataSetChanged and are forwarded to the registered callbacks,
 * while refreshYiJi and setDaibanTab reach straight into visible child views instead of rebinding
 * the whole list.
 */
package com.tx.txalmanac.adapter;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dh.commonutilslib.DateUtils;
import com.dh.commonutilslib.DensityUtils;
import com.dh.commonutilslib.ViewUtils;
import com.tx.txalmanac.MyApplication;
import com.tx.txalmanac.bean.AlarmBean;
import com.tx.txalmanac.bean.CalendarBean;
import com.tx.txalmanac.bean.TabBean;
import com.tx.txalmanac.bean.User;
import com.tx.txalmanac.bean.YunshiBean;
import com.tx.txalmanac.callback.AdapterCallback;
import com.tx.txalmanac.listener.AlarmItemListener;
import com.tx.txalmanac.callback.OnCalendarItemClickListener;
import com.tx.txalmanac.utils.TypefaceManager;
import com.tx.txalmanac.view.TabLayout;
import com.wnl.manac.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

/**
 *
 * 首页日历样式 adapter
 */

public class HomeCalendarAdapter extends BaseAdapter{

    /**
     * Row type ids given to the ListView recycler. They run from 0 to 8 with no gaps, which is why
     * getViewTypeCount returns 9. viewTypeUser is also sent as the id in the user row's
     * onViewClick callback.
     */
    private final int viewTypeRemind=0;
    private final int viewTypeUser=1;
    private final int viewTypeTab=2;
    private final int viewTypeTodayDown=3;//今日运势
    private final int viewTypeTodayUp=4;//明日运势
    private final int viewTypeWeek=5;//本周运势
    private final int viewTypeMonth=6;//本月运势
    private final int viewTypeDaiban=8;
    private final int viewTypeYiJi=7;

    Fragment fragment;
    Context context;
    CalendarBean calendarBean;
    /**
     * Fortune data for today, tomorrow, the week and the month. While it is null, every fortune
     * row shows grey, empty values and a question icon instead of scores.
     */
    private YunshiBean yunshiBean;

    User user;
    /**
     * Decides which fortune row type fills the last position and which tab the tab row marks as
     * current. It is written by setSelectedTab and by the tab row's click handler.
     */
    int selectedTab=0;//首页运势选项卡选中的tab  从左往右 0 1 2 3
    /**
     * Compared against selectedTab when binding the tab row, mapping each value to the TabLayout
     * index of the same number.
     */
    private final int tabIndexFirst=0;
    private final int tabIndexSecond=1;
    private final int tabIndexThird=2;
    private final int tabIndexFourth=3;

    /**
     * Chooses the trend series and the highlighted sub-tab of the today row: 0 love, 1 work, 2
     * money. The sub-tab click handlers always set it together with selectedTabTomorrow, so the
     * today and tomorrow rows share one choice.
     */
    int selectedTabToday=0;//今日运势 选中的tab 0 1 2
    int selectedTabTomorrow=0;//明日运势  选中的tab 0 1 2

    int defaultTab=3;

    int pendingTab=0;

    /**
     * Reminders for the reminder row. setAlarms fills both lists and moves qualifying to-dos out
     * of this one into daibanAlarms. An empty or null list removes the matching row from getCount
     * and getItemViewType.
     */
    List<AlarmBean> alarms=null;
    List<AlarmBean> daibanAlarms=null;

    private LayoutInflater inflater;
    /**
     * The ListView this adapter feeds. refreshYiJi reads its visible range and children, and the
     * tab click handler passes it to calendarListener.
     */
    private ListView listView;
    AdapterCallback calendarListener;

    /**
     * Needs the fragment to be attached, so that getActivity() returns an activity. Both the
     * context used for resources and the inflater come from it.
     */
    public HomeCalendarAdapter(Fragment fragment, ListView layout) {
        context = fragment.getActivity();
        this.fragment=fragment;
        this.listView=layout;
        inflater = LayoutInflater.from(fragment.getActivity());
    }

    /**
     * Receives tab row clicks, user row clicks, fortune sub-tab clicks and to-do tab selections
     * through onViewClick. Every call site checks for null, so leaving it unset just drops those
     * events.
     */
    public void setCalendarListener(AdapterCallback listener){
        calendarListener=listener;
    }

    private AlarmItemListener remindListener;
    /**
     * Handed to RemindHomeListAdapter only when a reminder row first creates that adapter. Setting
     * it after the reminder row exists does not reach the existing adapter.
     */
    public void setRemindListener(AlarmItemListener remindListener){
        this.remindListener=remindListener;
    }

    /**
     * Does not refresh the list. The yi/ji row shows the new bean after notifyDataSetChanged, or
     * at once through refreshYiJi if that row is visible.
     */
    public void setCalendarBean( CalendarBean calendarBean){
        this.calendarBean=calendarBean;
    }

    /**
     * Copies the given alarms into adapter-owned lists, so removing entries here never changes the
     * caller's list. Afterwards alarms and daibanAlarms are never null, only possibly empty. An
     * alarm of type 7 with daiban_show 1 goes to the to-do list; every other alarm stays a
     * reminder. Example: input [A(type 7, show 1), B(type 3), C(type 7, show 0)] gives alarms [B,
     * C] and daibanAlarms [A].
     */
    public void setAlarms(List<AlarmBean> alarms){
        if(this.alarms==null){
            this.alarms=new ArrayList<AlarmBean>();
        }else {
            this.alarms.clear();
        }
        if(alarms!=null&&alarms.size()!=0){
            this.alarms.addAll(alarms);
        }else {
            this.alarms.clear();
        }
        if(this.daibanAlarms==null){
            this.daibanAlarms=new ArrayList<AlarmBean>();
        }else {
            this.daibanAlarms.clear();
        }
        // i advances only when nothing is removed, because ArrayList.remove(i) shifts the next
        // element down into index i. Tracing the example: at i=0, A is removed and B moves to 0; B
        // is kept and i becomes 1; C is kept and i becomes 2, which ends the loop.
        if(this.alarms!=null&&this.alarms.size()>0){
            for(int i=0;i<this.alarms.size();){
                AlarmBean bean=this.alarms.get(i);
                if((bean.getType()==7)&&(bean.getDaiban_show()==1)){
                    daibanAlarms.add(bean);
                    this.alarms.remove(i);
                }else {
                    i++;
                }
            }
        }
    }

    /**
     * Stored only. The fortune rows pick it up on the next getView, and passing null switches them
     * back to the no-data display.
     */
    public void setYunshiBean(YunshiBean yunshiBean){
        this.yunshiBean=yunshiBean;
    }

    /**
     * Takes effect on the next notifyDataSetChanged. getItemViewType then returns the matching
     * fortune type for the last row, and the tab row marks the same index.
     */
    public void setSelectedTab(int selectedTab){
        this.selectedTab=selectedTab;
    }


    /**
     * Receives taps on whole fortune rows and on the yi and ji areas as
     * OnCalendarItemClickListener type constants. It is null-checked at each use.
     */
    OnCalendarItemClickListener yunshiListener;
    public void setYunshiListener(OnCalendarItemClickListener listener){
        this.yunshiListener=listener;
    }

    /**
     * A null user hides the user info block in the user row instead of removing the row.
     */
    public void setUser(User user){
        this.user=user;
    }
    /**
     * Works in three phases: find the row type, then either inflate its layout and build its
     * holder or take the holder from the recycled view's tag, then bind data for that type.
     * Listeners attached at creation read adapter fields when clicked, so a recycled view stays
     * correct without being rewired.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        UserHolder userHolder=null;
        TabHolder tabHolder=null;
        TodayHolder todayHolder=null;
        WeekHolder weekHolder=null;
        MonthHolder monthHolder=null;
        YiJiHolder yiJiHolder=null;
        RecyclerHolder recyclerHolder=null;

        // The ListView hands back a convertView only from the same view type, so the tag cast in
        // the reuse branch matches the holder built here.
        int type=getItemViewType(position);
        if(convertView==null){
            switch (type){
                case viewTypeUser:
                    userHolder=new UserHolder();
                    convertView=inflater.inflate(R.layout.item_calendar_yuncheng,null);

                    userHolder.ivAvatar=convertView.findViewById(R.id.iv_avatar);
                    userHolder.tvFirstName=convertView.findViewById(R.id.tv_first_name);
                    userHolder.tvName=convertView.findViewById(R.id.tv_name);
                    userHolder.ivGender=convertView.findViewById(R.id.iv_user_gender);
                    userHolder.tvDate=convertView.findViewById(R.id.tv_date);
                    userHolder.viewLine=convertView.findViewById(R.id.view111);
                    userHolder.viewSpace=convertView.findViewById(R.id.view2);
                    userHolder.layoutUserInfo=convertView.findViewById(R.id.layout_user_info);
                    userHolder.ivArrowRight=convertView.findViewById(R.id.iv_arrow_right);
                    userHolder.ivExample=convertView.findViewById(R.id.iv_example);


                    userHolder.layoutUserInfo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(calendarListener!=null){
                              calendarListener.onViewClick(view,viewTypeUser);
                            }
                        }
                    });

                    // Arrow shown, divider hidden and the spacer set to 75dp converted to pixels.
                    // This is done only at creation, and recycled user rows keep these settings.
                    ViewUtils.visible(userHolder.ivArrowRight);
                    ViewUtils.gone(new View[]{userHolder.viewLine});

                    // The cast needs the spacer's parent in item_calendar_yuncheng to be a
                    // ConstraintLayout.
                    ConstraintLayout.LayoutParams layoutParams1= (ConstraintLayout.LayoutParams) userHolder.viewSpace.getLayoutParams();
                    layoutParams1.height= DensityUtils.dp2px(context,75);
                    userHolder.viewSpace.setLayoutParams(layoutParams1);
                    convertView.setTag(userHolder);

                    break;
                case viewTypeYiJi:
                    yiJiHolder=new YiJiHolder();
                    convertView=inflater.inflate(R.layout.item_calendar_yj,null);

                    yiJiHolder.yiGroup=convertView.findViewById(R.id.viewGroup_limitRow_yi);
                    yiJiHolder.jiGroup=convertView.findViewById(R.id.viewGroup_limitRow_ji);
                    yiJiHolder.tvJinian=convertView.findViewById(R.id.tv_calendar_jinian);
                    yiJiHolder.jieriGroup=convertView.findViewById(R.id.layout_jieri);
                    yiJiHolder.viewYiJi=convertView.findViewById(R.id.view_yj);

                    // setOnClickListener makes the view clickable, so taps on this area are taken
                    // by it and lead to no action.
                    yiJiHolder.viewYiJi.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    });

                    yiJiHolder.tvWeek=convertView.findViewById(R.id.tv_calendar_week);
                    yiJiHolder.tvNongli=convertView.findViewById(R.id.tv_calendar_nongli);
                    // The custom typeface for the lunar date is applied once per created view, not
                    // on each bind.
                    yiJiHolder.tvNongli.setTypeface(TypefaceManager.getInstance().getTypeface(context));
                    yiJiHolder.viewYiClick=convertView.findViewById(R.id.view_yi_click);
                    yiJiHolder.viewJiClick=convertView.findViewById(R.id.view_ji_click);
                    yiJiHolder.tvJieqi=convertView.findViewById(R.id.tv_calendar_jieqi);

                    // The yi and ji tap areas report type_calendar_yi and type_calendar_ji
                    // respectively.
                    yiJiHolder.viewYiClick.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(yunshiListener!=null){
                                yunshiListener.onItemClick(OnCalendarItemClickListener.type_calendar_yi);
                            }
                        }
                    });
                    yiJiHolder.viewJiClick.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(yunshiListener!=null){
                                yunshiListener.onItemClick(OnCalendarItemClickListener.type_calendar_ji);
                            }
                        }
                    });
                    convertView.setTag(yiJiHolder);
                    break;
                case viewTypeTab:
                    tabHolder=new TabHolder();
                    convertView=inflater.inflate(R.layout.item_yunshi_tab1,null);
                    tabHolder.tabLayout=convertView.findViewById(R.id.tabLayout);

                    // Four tabs whose indexes 0 to 3 line up with the selectedTab values used by
                    // getItemViewType.
                    String[] tabTitles={"今日","明日","本周","本月"};
                    List<TabBean> tabBeans=new ArrayList<TabBean>();
                    for(String title:tabTitles){
                        TabBean bean=new TabBean();
                        bean.setTitle(title);
                        tabBeans.add(bean);
                    }
                    tabHolder.tabLayout.setTabs(tabBeans);
                    // Stores the tapped index and calls notifyDataSetChanged so the last row is
                    // resolved again to the matching fortune type. It then forwards the ListView
                    // and the index to calendarListener.
                    tabHolder.tabLayout.setOnTabClickListener(new TabLayout.OnTabClickListener() {
                        @Override
                        public void onClick(int index) {
                            selectedTab=index;
                            notifyDataSetChanged();
                            if(calendarListener!=null){
                                calendarListener.onViewClick(listView,index);
                            }
                        }
                    });

                    convertView.setTag(tabHolder);
                    break;
                // The today and tomorrow rows share item_yunshi_today and TodayHolder, and they
                // differ only in the flag passed to bindTodayHolder. The ids 0 and 1 given to
                // bindYsHolder become the id reported when a sub-tab in the row is clicked.
                case viewTypeTodayDown:
                    todayHolder=new TodayHolder();
                    convertView=inflater.inflate(R.layout.item_yunshi_today,null);

                    todayHolder.qushiView=convertView.findViewById(R.id.qushiView);
                    bindYsHolder(todayHolder,convertView,0);
                    // A tap anywhere on the row that a child view does not handle itself reports
                    // type_today.
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(yunshiListener!=null){
                                yunshiListener.onItemClick(OnCalendarItemClickListener.type_today);
                            }
                        }
                    });
                    convertView.setTag(todayHolder);
                    break;
                case viewTypeTodayUp:
                    todayHolder=new TodayHolder();
                    convertView=inflater.inflate(R.layout.item_yunshi_today,null);

                    todayHolder.qushiView=convertView.findViewById(R.id.qushiView);
                    bindYsHolder(todayHolder,convertView,1);

                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(yunshiListener!=null){
                                yunshiListener.onItemClick(OnCalendarItemClickListener.type_tomorrow);
                            }
                        }
                    });
                    convertView.setTag(todayHolder);
                    break;
                // Week row: id 2 for sub-tab callbacks, and a row tap reports type_week.
                case viewTypeWeek:
                    weekHolder=new WeekHolder();
                    convertView=inflater.inflate(R.layout.item_yunshi_week,null);

                    weekHolder.weekYsView=convertView.findViewById(R.id.weekYsView);
                    bindYsHolder(weekHolder,convertView,2);

                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(yunshiListener!=null){
                                yunshiListener.onItemClick(OnCalendarItemClickListener.type_week);
                            }
                        }
                    });
                    convertView.setTag(weekHolder);
                    break;
                // Month row: id 3 for sub-tab callbacks, and a row tap reports type_month.
                case viewTypeMonth:
                    monthHolder=new MonthHolder();
                    convertView=inflater.inflate(R.layout.item_yunshi_month,null);

                    monthHolder.monthYsView=convertView.findViewById(R.id.monthYsView);
                    bindYsHolder(monthHolder,convertView,3);

                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(yunshiListener!=null){
                                yunshiListener.onItemClick(OnCalendarItemClickListener.type_month);
                            }
                        }
                    });
                    convertView.setTag(monthHolder);
                    break;
                // Reminder row: a vertical RecyclerView inside the list item. Nested scrolling is
                // disabled so that scrolling is left to the outer ListView.
                case viewTypeRemind:
                    recyclerHolder=new RecyclerHolder();
                    convertView=inflater.inflate(R.layout.item_calendar_remind,null);
                    recyclerHolder.recyclerView=convertView.findViewById(R.id.recyclerView_remind);
                    recyclerHolder.recyclerView.setLayoutManager(new LinearLayoutManager(context));
                    recyclerHolder.recyclerView.setNestedScrollingEnabled(false);
                    convertView.setTag(recyclerHolder);
                    break;
                // The to-do row uses its own layout and view id but the same RecyclerHolder type
                // as the reminder row.
                case viewTypeDaiban:
                    recyclerHolder=new RecyclerHolder();
                    convertView=inflater.inflate(R.layout.item_calendar_daiban,null);
                    recyclerHolder.recyclerView=convertView.findViewById(R.id.recyclerView);
                    recyclerHolder.recyclerView.setLayoutManager(new LinearLayoutManager(context));
                    recyclerHolder.recyclerView.setNestedScrollingEnabled(false);
                    convertView.setTag(recyclerHolder);
                    break;
            }
        }else {
            // Reuse branch: only the cached holder is fetched. Layout, listeners and typeface are
            // already set from creation.
            switch (type){
                case viewTypeUser:
                    userHolder= (UserHolder) convertView.getTag();
                    break;
                case viewTypeYiJi:
                    yiJiHolder= (YiJiHolder) convertView.getTag();
                    break;
                case viewTypeTab:
                    tabHolder= (TabHolder) convertView.getTag();
                    break;
                case viewTypeTodayDown:
                    todayHolder= (TodayHolder) convertView.getTag();
                    break;
                case viewTypeTodayUp:
                    todayHolder= (TodayHolder) convertView.getTag();
                    break;
                case viewTypeWeek:
                    weekHolder= (WeekHolder) convertView.getTag();
                    break;
                case viewTypeMonth:
                    monthHolder= (MonthHolder) convertView.getTag();
                    break;
                case viewTypeRemind:
                    recyclerHolder= (RecyclerHolder) convertView.getTag();
                    break;
                case viewTypeDaiban:
                    recyclerHolder= (RecyclerHolder) convertView.getTag();
                    break;
            }
        }

        // Binding runs on every getView, for new and recycled views alike.
        switch (type){
            case viewTypeUser:
                if(user==null){
                    ViewUtils.gone(new View[]{userHolder.layoutUserInfo});
                }else {

                    // The example badge is shown whenever the user is not marked selected.
                    if(!user.isSelected()){
                        ViewUtils.visible(userHolder.ivExample);
                    }else {
                        ViewUtils.gone(new View[]{userHolder.ivExample});
                    }
                    ViewUtils.visible(userHolder.layoutUserInfo);
                    userHolder.tvName.setText(user.getUsername());
                    // Expects a non-empty username, since substring(0,1) needs at least one
                    // character to show the initial.
                    userHolder.tvFirstName.setText(user.getUsername().substring(0,1));
                    userHolder.tvDate.setText(DateUtils.format(user.getTime(),"yyyy年MM月dd日 HH:mm"));
                    // Gender 1 shows the male icon, and any other value shows the female icon.
                    if(1==user.getGender()){
                        userHolder.ivGender.setImageResource(R.mipmap.user_male);
                    }else {
                        userHolder.ivGender.setImageResource(R.mipmap.user_female);
                    }
                    userHolder.ivAvatar.setImageResource(R.drawable.shape_circle_fcdddb);
                }
                break;
            case viewTypeRemind:
                // Each reminder row view creates its nested adapter once. Later binds hand it the
                // current alarms list and call notifyDataSetChanged.
                if(recyclerHolder.recyclerView.getAdapter()==null){
                    RemindHomeListAdapter adapter=new RemindHomeListAdapter(context);
                    adapter.setAlarmItemListener(remindListener);
                    adapter.setShowType(2);
                    adapter.setData(alarms);
                    recyclerHolder.recyclerView.setAdapter(adapter);
                }else {
                    RemindHomeListAdapter adapter= (RemindHomeListAdapter) recyclerHolder.recyclerView.getAdapter();
                    adapter.setData(alarms);
                    adapter.notifyDataSetChanged();
                }
                break;
            case viewTypeYiJi:
                // With no calendar bean the row keeps whatever it showed before.
                if(calendarBean==null){

                }else {
                    bindYiJi(yiJiHolder);
                }
                break;
            case viewTypeTab:
                // Values outside 0 to 3 leave the TabLayout's current tab unchanged.
                if(selectedTab==tabIndexFirst){
                    tabHolder.tabLayout.setCurrentTab(0);
                }else if(selectedTab==tabIndexSecond){
                    tabHolder.tabLayout.setCurrentTab(1);
                }else if(selectedTab==tabIndexThird){
                    tabHolder.tabLayout.setCurrentTab(2);
                }else if(selectedTab==tabIndexFourth){
                    tabHolder.tabLayout.setCurrentTab(3);
                }
                break;
            case viewTypeTodayDown:
                bindTodayHolder(todayHolder,false);
                break;
            case viewTypeTodayUp:
                bindTodayHolder(todayHolder,true);
                break;
            case viewTypeWeek:
                // No-data week display: grey score colour, love block hidden, today's date, a zero
                // score with the question icon, fixed bar values 45, 80 and 75, and empty lucky
                // values.
                if(yunshiBean==null){
                    weekHolder.ysRoundView.setScoreColor(context.getResources().getColor(R.color.c_hint_color));
                    ViewUtils.gone(new View[]{weekHolder.groupLove});

                    Calendar instance= Calendar.getInstance();
                    int year=instance.get(Calendar.YEAR);
                    // Calendar.MONTH is zero-based, so 1 is added. For example, March is read as 2
                    // and shown as 3.
                    int month=instance.get(GregorianCalendar.MONTH)+1;
                    int day=instance.get(Calendar.DAY_OF_MONTH);
                    String time=String.format("%1$d年%2$d月%3$d日",year,month,day);
                    weekHolder.tvTime.setText(time);

                    weekHolder.ysRoundView.setScoreWithIcon(0,"",R.mipmap.icon_wenhao);
                    weekHolder.weekYsView.setData(45,80,75);

                    updateYsHolder(weekHolder,"感情","事业","财运","","","");
                }else {
                    weekHolder.ysRoundView.setScoreColor(context.getResources().getColor(R.color.c_common_red));
                    ViewUtils.gone(new View[]{weekHolder.groupLove});

                    // The label is the week's start and end strings joined by "~".
                    String time=String.format("%1$s~%2$s",yunshiBean.getWeek().getStart(),yunshiBean.getWeek().getEnd());
                    weekHolder.tvTime.setText(time);
                    weekHolder.ysRoundView.setScore(yunshiBean.getWeek().getAll().getFen(),"");

                    // The week view receives shiye, ganqing, caiyun in that order. updateYsHolder
                    // below receives them in the order ganqing, shiye, caiyun.
                    weekHolder.weekYsView.setData(yunshiBean.getWeek().getShiye().getFen(),yunshiBean.getWeek().getGanqing().getFen(),yunshiBean.getWeek().getCaiyun().getFen());

                    // Through updateYsHolder's parameter order, 感情 goes to the number title, 事业 to
                    // the colour title and 财运 to the position title, each above its score. With
                    // scores of 80, 70 and 60, the number slot reads 80 under 感情.
                    updateYsHolder(weekHolder,"感情","事业","财运",yunshiBean.getWeek().getGanqing().getFen()+"",yunshiBean.getWeek().getShiye().getFen()+"",yunshiBean.getWeek().getCaiyun().getFen()+"");
                }
                break;
            case viewTypeMonth:
                // The no-data month display matches the week one, except that its bars are fixed
                // at 30, 77 and 55.
                if(yunshiBean==null){
                    monthHolder.ysRoundView.setScoreColor(context.getResources().getColor(R.color.c_hint_color));
                    ViewUtils.gone(new View[]{monthHolder.groupLove});

                    Calendar instance= Calendar.getInstance();
                    int year=instance.get(Calendar.YEAR);
                    int month=instance.get(GregorianCalendar.MONTH)+1;
                    int day=instance.get(Calendar.DAY_OF_MONTH);
                    String time=String.format("%1$d年%2$d月%3$d日",year,month,day);
                    monthHolder.tvTime.setText(time);

                    monthHolder.ysRoundView.setScoreWithIcon(0,"",R.mipmap.icon_wenhao);
                    monthHolder.monthYsView.setData(30,77,55);

                    updateYsHolder(monthHolder,"感情","事业","财运","","","");
                }else {
                    monthHolder.ysRoundView.setScoreColor(context.getResources().getColor(R.color.c_common_red));
                    ViewUtils.gone(new View[]{monthHolder.groupLove});
                    // The label is the month value followed by 月.
                    String time=String.format("%1$s月",yunshiBean.getMonth().getMonth());
                    monthHolder.tvTime.setText(time);
                    monthHolder.ysRoundView.setScore(yunshiBean.getMonth().getFen(),"");

                    // The month bean's love score comes from getGangqing, which is used here and
                    // in the call below.
                    monthHolder.monthYsView.setData(yunshiBean.getMonth().getShiye().getFen(),yunshiBean.getMonth().getGangqing().getFen(),yunshiBean.getMonth().getCaiyun().getFen());

                    updateYsHolder(monthHolder,"感情","事业","财运",yunshiBean.getMonth().getGangqing().getFen()+"",yunshiBean.getMonth().getShiye().getFen()+"",yunshiBean.getMonth().getCaiyun().getFen()+"");
                }
                break;
            case viewTypeDaiban:
                // Each to-do row view creates its adapter once and gives it the RecyclerView. It
                // also gets a listener that forwards tab selections, with the ListView they come
                // with, to calendarListener.
                if(recyclerHolder.recyclerView.getAdapter()==null){
                    DaibanHomeListAdapter adapter=new DaibanHomeListAdapter(context);
                    adapter.setData(daibanAlarms);
                    adapter.setRecyclerView(recyclerHolder.recyclerView);
                    adapter.setOnHomeDaibanListener(new DaibanHomeListAdapter.OnHomeDaibanListener() {
                        @Override
                        public void onTabSelect(int index, ListView listView) {
                            if(calendarListener!=null){
                                calendarListener.onViewClick(listView,index);
                            }
                        }
                    });
                    recyclerHolder.recyclerView.setAdapter(adapter);
                }else {
                    DaibanHomeListAdapter adapter= (DaibanHomeListAdapter) recyclerHolder.recyclerView.getAdapter();
                    adapter.setData(daibanAlarms);
                    adapter.notifyDataSetChanged();
                }
                break;
        }
        return convertView;
    }

    /**
     * Collects the fortune-row view ids shared by the today, week and month layouts into the
     * holder, and wires the three sub-tab texts. type is captured as the row's id for onViewClick.
     * Each handler sets both the today and tomorrow sub-tab index, refreshes the list and then
     * notifies calendarListener.
     */
    private void bindYsHolder(YsHolder holder,View v,final int type){
        holder.ysRoundView=v.findViewById(R.id.ysRoundView);
        holder.viewLeft=v.findViewById(R.id.view_left);
        holder.viewMiddle1=v.findViewById(R.id.view_middle1);
        holder.viewMiddle2=v.findViewById(R.id.view_middle2);
        holder.viewRight=v.findViewById(R.id.view_right);

        holder.viewTop1=v.findViewById(R.id.view_top1);
        holder.viewTop2=v.findViewById(R.id.view_top2);
        holder.viewTop3=v.findViewById(R.id.view_top3);
        holder.viewBottom1=v.findViewById(R.id.view_bottom1);
        holder.viewBottom2=v.findViewById(R.id.view_bottom2);
        holder.viewBottom3=v.findViewById(R.id.view_bottom3);

        holder.tvWorkYun=v.findViewById(R.id.tv_work_yun);
        holder.tvLoveYun=v.findViewById(R.id.tv_love_yun);
        holder.tvMoneyYun=v.findViewById(R.id.tv_money_yun);

        holder.tvLuckyColor=v.findViewById(R.id.tv_lucky_color);
        holder.tvLuckyPosition=v.findViewById(R.id.tv_lucky_position);
        holder.tvLuckyNumber=v.findViewById(R.id.tv_lucky_number);

        holder.tvLuckyNumberTitle=v.findViewById(R.id.tv_lucky_number_title);
        holder.tvLuckyColorTitle=v.findViewById(R.id.tv_lucky_color_title);
        holder.tvLuckyPositionTitle=v.findViewById(R.id.tv_lucky_position_title);

        holder.tvLoveTitle=v.findViewById(R.id.tv_love_title);
        holder.tvLoveComment=v.findViewById(R.id.tv_love_comment);
        holder.groupLove=v.findViewById(R.id.group_love);

        holder.tvTime=v.findViewById(R.id.tv_time);

        // These guards let a layout without one of the sub-tab views skip its listener.
        if(holder.tvWorkYun!=null){
            holder.tvWorkYun.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Work is sub-tab 1. Love (0) and money (2) follow below.
                    selectedTabToday=1;
                    selectedTabTomorrow=1;
                    notifyDataSetChanged();
                    if(calendarListener!=null){
                        calendarListener.onViewClick(v,type);
                    }

                }
            });
        }
        if(holder.tvLoveYun!=null){
            holder.tvLoveYun.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedTabToday=0;
                    selectedTabTomorrow=0;
                    notifyDataSetChanged();
                    if(calendarListener!=null){
                        calendarListener.onViewClick(v,type);
                    }

                }
            });
        }
        if(holder.tvMoneyYun!=null){
            holder.tvMoneyYun.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedTabToday=2;
                    selectedTabTomorrow=2;
                    notifyDataSetChanged();
                    if(calendarListener!=null){
                        calendarListener.onViewClick(v,type);
                    }
                }
            });
        }
    }

    /**
     * Slots by parameter: no goes to the number title, color to the colour title and position to
     * the position title, and noYun, colorYun and positionYun fill the values under them. The
     * choice between states uses the yunshiBean field, not the arguments. Without data the value
     * arguments are ignored, the text turns grey and empty, and the ring turns grey.
     */
    private void updateYsHolder(YsHolder holder,String no,String color,String position,String noYun,String colorYun,String positionYun){
        holder.tvLuckyColorTitle.setText(color);
        holder.tvLuckyNumberTitle.setText(no);
        holder.tvLuckyPositionTitle.setText(position);

        if(yunshiBean==null){
            holder.tvLuckyColorTitle.setTextColor(context.getResources().getColor(R.color.c_hint_color));
            holder.tvLuckyNumberTitle.setTextColor(context.getResources().getColor(R.color.c_hint_color));
            holder.tvLuckyPositionTitle.setTextColor(context.getResources().getColor(R.color.c_hint_color));
            holder.tvLuckyColor.setTextColor(context.getResources().getColor(R.color.c_hint_color));
            holder.tvLuckyNumber.setTextColor(context.getResources().getColor(R.color.c_hint_color));
            holder.tvLuckyPosition.setTextColor(context.getResources().getColor(R.color.c_hint_color));
            holder.tvLuckyColor.setText("");
            holder.tvLuckyNumber.setText("");
            holder.tvLuckyPosition.setText("");

            holder.ysRoundView.setRingColor(context.getResources().getColor(R.color.c_dcdddd));
            // invalidate redraws the ring so that the new ring colour shows.
            holder.ysRoundView.invalidate();
        }else {
            holder.tvLuckyColorTitle.setTextColor(context.getResources().getColor(R.color.c_global_color));
            holder.tvLuckyNumberTitle.setTextColor(context.getResources().getColor(R.color.c_global_color));
            holder.tvLuckyPositionTitle.setTextColor(context.getResources().getColor(R.color.c_global_color));
            holder.tvLuckyColor.setTextColor(context.getResources().getColor(R.color.c_common_red));
            holder.tvLuckyNumber.setTextColor(context.getResources().getColor(R.color.c_common_red));
            holder.tvLuckyPosition.setTextColor(context.getResources().getColor(R.color.c_common_red));
            holder.tvLuckyColor.setText(colorYun);
            holder.tvLuckyNumber.setText(noYun);
            holder.tvLuckyPosition.setText(positionYun);

            holder.ysRoundView.setRingColor(context.getResources().getColor(R.color.c_fcdddb));
            holder.ysRoundView.invalidate();
        }

    }

    /**
     * Fills a TodayHolder for today or, with the flag set, tomorrow. Scores, date text and lucky
     * values come from the matching day's data. The trend series always comes from the week data,
     * picked by that row's sub-tab index.
     */
    private void bindTodayHolder(TodayHolder holder,boolean tommorrow){
        holder.qushiView.setTomorrow(tommorrow);

        if(yunshiBean==null){
            ViewUtils.gone(new View[]{holder.groupLove});
            // Even without data, the sub-tab chosen for that row is still highlighted.
            int fp=(tommorrow?selectedTabTomorrow:selectedTabToday);
            highlightTab(holder,fp);
            updateYsHolder(holder,"幸运数字","幸运颜色","桃花","","","");

            // Calendar.add carries over month and year ends. For example, December 31 plus one day
            // is shown as the next year's 1月1日.
            Calendar instance= Calendar.getInstance();
            if(tommorrow) {
                //查看明天的运势时日期加一天
                instance.add(Calendar.DAY_OF_MONTH, 1);
            }
            int year=instance.get(Calendar.YEAR);
            int month=instance.get(GregorianCalendar.MONTH)+1;
            int day=instance.get(Calendar.DAY_OF_MONTH);
            String time="";
            if(tommorrow){
                time=String.format("%1$d年%2$d月%3$d日",year,month,day);
            }else {
                time=String.format("%1$d年%2$d月%3$d日",year,month,day);
            }
            holder.tvTime.setText(time);

            // Without data the trend view gets seven equal values of 65, drawn as a flat line.
            List<Integer> qushis=new ArrayList<Integer>();
            qushis.add(65);
            qushis.add(65);
            qushis.add(65);
            qushis.add(65);
            qushis.add(65);
            qushis.add(65);
            qushis.add(65);
            holder.qushiView.setData(qushis);
            holder.ysRoundView.setScoreColor(context.getResources().getColor(R.color.c_hint_color));
            holder.ysRoundView.setScoreWithIcon(0,"",R.mipmap.icon_wenhao);
    }else {
        // With data, the date text is the day string from the tomorrow or today entry.
        String time="";
        if(tommorrow){
            time=String.format("%1$s",yunshiBean.getTomorrow().getDay());
        }else {
            time=String.format("%1$s",yunshiBean.getDay().getDay());
        }
        holder.tvTime.setText(time);

        ViewUtils.gone(new View[]{holder.groupLove});
        holder.ysRoundView.setScoreColor(context.getResources().getColor(R.color.c_common_red));

        if(tommorrow){

            List<Integer> qushis=null;

            // A sub-tab index outside 0 to 2 leaves qushis null, so the trend view keeps the data
            // it already had.
            if(selectedTabTomorrow==0){
                //感情
                qushis=yunshiBean.getWeek().getGanqing().getQushifen();
            }else if(selectedTabTomorrow==1){
                //事业
                qushis=yunshiBean.getWeek().getShiye().getQushifen();
            }else if(selectedTabTomorrow==2){
                //财运
                qushis=yunshiBean.getWeek().getCaiyun().getQushifen();
            }
            if(qushis!=null){
                holder.qushiView.setData(qushis);
            }

            highlightTab(holder,selectedTabTomorrow);
            holder.ysRoundView.setScore(yunshiBean.getTomorrow().getFen(),"");

            // Tomorrow's lucky number, colour and peach-blossom values come from tomorrow_kaiyun
            // and are turned into strings with String.valueOf.
            updateYsHolder(holder,"幸运数字","幸运颜色","桃花",String.valueOf(yunshiBean.getTomorrow_kaiyun().getLuck().getNumber()),String.valueOf(yunshiBean.getTomorrow_kaiyun().getLuck().getColor()),String.valueOf(yunshiBean.getTomorrow_kaiyun().getTaohua()));
        }else {
            // Today follows the same steps as tomorrow, but uses selectedTabToday, the day score
            // and the kaiyun values.
            List<Integer> qushis=null;

            if(selectedTabToday==0){
                //感情
                qushis=yunshiBean.getWeek().getGanqing().getQushifen();
            }else if(selectedTabToday==1){
                //事业
                qushis=yunshiBean.getWeek().getShiye().getQushifen();
            }else if(selectedTabToday==2){
                //财运
                qushis=yunshiBean.getWeek().getCaiyun().getQushifen();
            }
            if(qushis!=null){
                holder.qushiView.setData(qushis);
            }

            highlightTab(holder,selectedTabToday);
            holder.ysRoundView.setScore(yunshiBean.getDay().getFen(),"");

            updateYsHolder(holder,"幸运数字","幸运颜色","桃花",String.valueOf(yunshiBean.getKaiyun().getLuck().getNumber()),String.valueOf(yunshiBean.getKaiyun().getLuck().getColor()),String.valueOf(yunshiBean.getKaiyun().getTaohua()));
        }

    }


    }

    /**
     * The selected sub-tab gets the solid red background and white text, and the others get the
     * light background and the global text colour. It then hides the four line views tied to the
     * selected tab and shows the rest; for index 1 that means middle1, middle2, top2 and bottom2.
     * Any index other than 0, 1 or 2 changes nothing.
     */
    private void highlightTab(YsHolder holder,int index){
        if(index==0){
            holder.tvLoveYun.setBackgroundResource(R.drawable.shape_e35c57_solid_nocorner);
            holder.tvWorkYun.setBackgroundResource(R.drawable.shape_ffefee_solid_nocorner);
            holder.tvMoneyYun.setBackgroundResource(R.drawable.shape_ffefee_solid_nocorner);
            holder.tvLoveYun.setTextColor(context.getResources().getColor(R.color.c_white));
            holder.tvWorkYun.setTextColor(context.getResources().getColor(R.color.c_global_color));
            holder.tvMoneyYun.setTextColor(context.getResources().getColor(R.color.c_global_color));

            // tvExtraYun is reset to the unselected style only when the holder has one.
            if(holder.tvExtraYun!=null){
                holder.tvExtraYun.setBackgroundResource(R.drawable.shape_ffefee_solid_nocorner);
                holder.tvExtraYun.setTextColor(context.getResources().getColor(R.color.c_global_color));
            }

            ViewUtils.gone(holder.viewLeft,holder.viewTop1,holder.viewBottom1,holder.viewMiddle1);
            ViewUtils.visible(holder.viewTop2,holder.viewBottom2,holder.viewMiddle2,holder.viewRight,holder.viewTop3,holder.viewBottom3);
        }else if(index==1){
            holder.tvLoveYun.setBackgroundResource(R.drawable.shape_ffefee_solid_nocorner);
            holder.tvWorkYun.setBackgroundResource(R.drawable.shape_e35c57_solid_nocorner);
            holder.tvMoneyYun.setBackgroundResource(R.drawable.shape_ffefee_solid_nocorner);
            holder.tvLoveYun.setTextColor(context.getResources().getColor(R.color.c_global_color));
            holder.tvWorkYun.setTextColor(context.getResources().getColor(R.color.c_white));
            holder.tvMoneyYun.setTextColor(context.getResources().getColor(R.color.c_global_color));

            if(holder.tvExtraYun!=null){
                holder.tvExtraYun.setBackgroundResource(R.drawable.shape_ffefee_solid_nocorner);
                holder.tvExtraYun.setTextColor(context.getResources().getColor(R.color.c_global_color));
            }

            ViewUtils.visible(holder.viewLeft,holder.viewTop1,holder.viewBottom1);
            ViewUtils.gone(holder.viewMiddle1,holder.viewMiddle2,holder.viewTop2,holder.viewBottom2);
            ViewUtils.visible(holder.viewRight,holder.viewTop3,holder.viewBottom3);
        }else if(index==2){
            holder.tvLoveYun.setBackgroundResource(R.drawable.shape_ffefee_solid_nocorner);
            holder.tvWorkYun.setBackgroundResource(R.drawable.shape_ffefee_solid_nocorner);
            holder.tvMoneyYun.setBackgroundResource(R.drawable.shape_e35c57_solid_nocorner);
            holder.tvLoveYun.setTextColor(context.getResources().getColor(R.color.c_global_color));
            holder.tvWorkYun.setTextColor(context.getResources().getColor(R.color.c_global_color));
            holder.tvMoneyYun.setTextColor(context.getResources().getColor(R.color.c_white));

            if(holder.tvExtraYun!=null){
                holder.tvExtraYun.setBackgroundResource(R.drawable.shape_ffefee_solid_nocorner);
                holder.tvExtraYun.setTextColor(context.getResources().getColor(R.color.c_global_color));
            }

            ViewUtils.visible(holder.viewLeft,holder.viewTop1,holder.viewBottom1);
            ViewUtils.visible(holder.viewMiddle1,holder.viewTop2,holder.viewBottom2);
            ViewUtils.gone(holder.viewRight,holder.viewTop3,holder.viewBottom3,holder.viewMiddle2);
        }
    }

    /**
     * Four fixed rows (yi/ji, user, tab, fortune) plus one for each non-empty list. For example,
     * two reminders and no to-dos give 5 rows. This must agree with the position tables in
     * getItemViewType.
     */
    @Override
    public int getCount() {
        return 4 + ((alarms == null || alarms.isEmpty()) ? 0 : 1) + ((daibanAlarms == null || daibanAlarms.isEmpty()) ? 0 : 1);
    }

    /**
     * Rows are not backed by item objects, so getItem returns null and every id is 0.
     */
    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    /**
     * Must be larger than the largest row type id, which is 8.
     */
    @Override
    public int getViewTypeCount() {
        return 9;
    }

    /**
     * Picks one of four position tables, depending on whether the reminder and to-do lists are
     * empty. The order is always to-do, reminder, yi/ji, user, tab, fortune, with empty lists left
     * out. The last position's type follows selectedTab.
     */
    @Override
    public int getItemViewType(int position) {
        boolean noAlarms=(alarms==null)||(alarms.size()==0);
        boolean noDaibans=(daibanAlarms==null)||(daibanAlarms.size()==0);
        // Neither list has entries: yi/ji at 0, user at 1, tab at 2, fortune at 3.
        if(noAlarms&&noDaibans){

            switch (position){
                case 0:
                    return viewTypeYiJi;
                case 1:
                    return viewTypeUser;
                case 2:

                    return viewTypeTab;
                case 3:
                    if(selectedTab==0){
                        //今日
                        return viewTypeTodayDown;
                    }else if(selectedTab==1){
                        //明日
                        return viewTypeTodayUp;
                    }else if(selectedTab==2){
                        //本周
                        return viewTypeWeek;
                    }else if(selectedTab==3){
                        //本月
                        return viewTypeMonth;
                    }
                default:
                    return super.getItemViewType(position);
            }
        }else if(daibanAlarms==null||daibanAlarms.size()==0){
//无待办
            switch (position){
                case 0:
                    return viewTypeRemind;
                case 1:
                    return viewTypeYiJi;

                case 2:
                    return viewTypeUser;
                case 3:
                    return viewTypeTab;
                case 4:
                    if(selectedTab==0){
                        //今日
                        return viewTypeTodayDown;
                    }else if(selectedTab==1){
                        //明日
                        return viewTypeTodayUp;
                    }else if(selectedTab==2){
                        //本周
                        return viewTypeWeek;
                    }else if(selectedTab==3){
                        //本月
                        return viewTypeMonth;
                    }
                default:
                    return super.getItemViewType(position);
            }
        }else if(alarms==null||alarms.size()==0){
            //无提醒
            switch (position){
                case 0:
                    return viewTypeDaiban;
                case 1:
                    return viewTypeYiJi;
                case 2:
                    return viewTypeUser;
                case 3:
                    return viewTypeTab;
                case 4:
                    if(selectedTab==0){
                        //今日
                        return viewTypeTodayDown;
                    }else if(selectedTab==1){
                        //明日
                        return viewTypeTodayUp;
                    }else if(selectedTab==2){
                        //本周
                        return viewTypeWeek;
                    }else if(selectedTab==3){
                        //本月
                        return viewTypeMonth;
                    }
                default:
                    return super.getItemViewType(position);
            }

        }else {
            //有待办有提醒
            switch (position){
                case 0:
                    return viewTypeDaiban;
                case 1:
                    return viewTypeRemind;
                case 2:
                    return viewTypeYiJi;
                case 3:
                    return viewTypeUser;
                case 4:
                    return viewTypeTab;
                case 5:
                    if(selectedTab==0){
                        //今日
                        return viewTypeTodayDown;
                    }else if(selectedTab==1){
                        //明日
                        return viewTypeTodayUp;
                    }else if(selectedTab==2){
                        //本周
                        return viewTypeWeek;
                    }else if(selectedTab==3){
                        //本月
                        return viewTypeMonth;
                    }
                default:
                    return super.getItemViewType(position);
            }
        }
    }

    //刷新当前可见的宜忌 item
    public void refreshYiJi(){


        // Does nothing without a calendar bean. yOffset counts the leading to-do and reminder rows
        // (0 to 2), and the target list position is yOffset+1. The child index is that position
        // minus the first visible position. For example, yOffset 1 with the first visible position
        // at 0 targets child 2.
        if(calendarBean!=null){
            int yOffset=((alarms==null||alarms.size()==0)?0:1)+((daibanAlarms==null||daibanAlarms.size()==0)?0:1);
            int firstListItemPosition = listView.getFirstVisiblePosition();
            int lastListItemPosition = listView.getLastVisiblePosition();
            //宜忌 item 不在可见范围内
            if (((yOffset+1) < firstListItemPosition) || ((yOffset+1) > lastListItemPosition)) {
                return ;
            } else {
                View view = listView.getChildAt(yOffset-firstListItemPosition+1);
                // The tag check means that, if some other row type occupies that child, nothing is
                // bound.
                if(view!=null&&view.getTag() instanceof YiJiHolder){
                    bindYiJi((YiJiHolder)view.getTag());

                }
                return ;
            }

        }
    }

    /**
     * Callers must make sure calendarBean is non-null, because every value here is read from it.
     */
    private void bindYiJi(final YiJiHolder holder){
        String yi[]= calendarBean.getYiArr();
        String ji[]=calendarBean.getJiArr();

        // Each group is emptied first, so rebinding replaces the words instead of appending to
        // them.
        holder.yiGroup.removeAllViews();
        for(String string:yi){
            TextView tv=new TextView(context);
            tv.setText(string);
            tv.setTextColor(context.getResources().getColor(R.color.c_common));
            // 14sp is converted to pixels and set with COMPLEX_UNIT_PX, giving the same size as
            // setting 14 in sp.
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.sp2px(MyApplication.getContext(),14));
            holder.yiGroup.addView(tv);
        }
        holder.jiGroup.removeAllViews();
        for(String string:ji){
            TextView tv=new TextView(context);
            tv.setText(string);
            tv.setTextColor(context.getResources().getColor(R.color.c_common));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.sp2px(MyApplication.getContext(),14));
            holder.jiGroup.addView(tv);
        }
        holder.tvNongli.setText(calendarBean.getNongliMonthDay());
        // Shows the year, month and day stem-branch values, followed by the zodiac sign in
        // brackets.
        holder.tvJinian.setText(String.format("%1$s年 %2$s月 %3$s日 【属%4$s】",calendarBean.getYearGZ(),calendarBean.getMonthGZ(),calendarBean.getDayGZ(),calendarBean.getShengxiao()));
        holder.tvWeek.setText(String.format("%1$s 第%2$s周",calendarBean.getWeek(),String.valueOf(calendarBean.getWeekCount())));
        // An empty solar term makes the label invisible rather than gone, so it keeps its space in
        // the layout.
        if(TextUtils.isEmpty(calendarBean.getSolarTerm())){
            ViewUtils.invisible(new View[]{holder.tvJieqi});
        }else {
            ViewUtils.visible(holder.tvJieqi);
            holder.tvJieqi.setText(calendarBean.getSolarTerm());
        }

        // Each holiday becomes a horizontal row: a 3dp grey dot with 2dp margins on both sides,
        // then 14sp grey text. setTextSize(float) uses sp units.
        holder.jieriGroup.removeAllViews();
        List<String> jieris=calendarBean.getJieriList();
        if(jieris!=null&&jieris.size()>0){
            for(int i=0;i<jieris.size();i++){
                String jieri=jieris.get(i);
                LinearLayout linearLayout=new LinearLayout(context);
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                linearLayout.setGravity(Gravity.CENTER_VERTICAL);
                linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

                View v=new View(context);
                LinearLayout.LayoutParams lps=new LinearLayout.LayoutParams(DensityUtils.dp2px(context,3),DensityUtils.dp2px(context,3));
                lps.setMargins(DensityUtils.dp2px(context,2),0,DensityUtils.dp2px(context,2),0);
                v.setLayoutParams(lps);
                v.setBackgroundResource(R.drawable.shape_circle_gray);
                linearLayout.addView(v);

                TextView textView=new TextView(context);
                textView.setTextSize(14);
                textView.setTextColor(context.getResources().getColor(R.color.c_hint_color));
                textView.setText(jieri);
                linearLayout.addView(textView);
                holder.jieriGroup.addView(linearLayout);
            }
        }
    }

    /**
     * Passes the selected tab to the to-do row's adapter, but only when the to-do list has
     * entries. Nothing happens if the first visible position is beyond 1, or if child 1 is not a
     * RecyclerHolder with a DaibanHomeListAdapter. It uses the ListView passed in, not the field.
     */
    public void setDaibanTab(int tab,ListView listView){
        //把 tab 传给待办列表的 adapter
        if((daibanAlarms==null)||(daibanAlarms.size()<=0)){

        }else {
            int firstIndex=listView.getFirstVisiblePosition();
            // It always reads child index 1 of the ListView's visible children.
            if(firstIndex<=1){
                View view=listView.getChildAt(1);
                if(view!=null&&view.getTag() instanceof RecyclerHolder){
                    RecyclerHolder holder= (RecyclerHolder) view.getTag();
                    if(holder.recyclerView.getAdapter() instanceof DaibanHomeListAdapter){
                        ((DaibanHomeListAdapter)holder.recyclerView.getAdapter()).setTab(tab);
                    }
                }
            }
        }

    }
}
