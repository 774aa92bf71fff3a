/*
 * Drives a month calendar screen: a CalendarView sits in a ListView header, and a list adapter
 * shows the selected day's reminders, fortune data and almanac entries. The presenter loads
 * holiday schemes for each year and also loads the reminder list. onSchemesLoaded merges all
 * loaded years into the calendar, while loadMonth and buildMonthAlarms expand each reminder's
 * repeat rule into per-day DayInfo lists, cached under a year-and-month key. User, click and
 * activity-result work mostly goes to a CalendarDelegate that initData creates and initViews uses
 * without a null check, so initData has to run first. EventBus events for user switch, login and
 * logout only set pending flags, and the matching reload runs once the fragment is resumed or
 * shown again.
 */
package com.tx.txalmanac.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.baidu.mobstat.StatService;
import com.dh.commonlibrary.mvp.BasePresenter;
import com.dh.commonlibrary.utils.LoadingUtils;
import com.dh.commonutilslib.DateUtils;
import com.dh.commonutilslib.DensityUtils;
import com.dh.commonutilslib.LogUtils;
import com.dh.commonutilslib.ToastUtils;
import com.dh.commonutilslib.ViewUtils;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.haibin.calendarview.c;
import com.tx.loginmodule.manager.LoginManager;
import com.tx.txalmanac.activity.AddBianqianActivity;
import com.tx.txalmanac.activity.MainActivity;
import com.tx.txalmanac.adapter.HomeCalendarAdapter;
import com.tx.txalmanac.bean.AlarmBean;
import com.tx.txalmanac.bean.CalendarBean;
import com.tx.txalmanac.bean.CommonBean;
import com.tx.txalmanac.bean.LoginEvent;
import com.tx.txalmanac.bean.RemindChangeBgEvent;
import com.tx.txalmanac.bean.User;
import com.tx.txalmanac.bean.YunshiBean;
import com.tx.txalmanac.callback.AdapterCallback;
import com.tx.txalmanac.listener.AlarmItemListener;
import com.tx.txalmanac.callback.OnCalendarItemClickListener;
import com.tx.txalmanac.delegate.CalendarDelegate;
import com.tx.txalmanac.enums.RemindHandleType;
import com.tx.txalmanac.event.DayInfo;
import com.tx.txalmanac.event.ReminderState;
import com.tx.txalmanac.presenter.AlarmCalendarPresenter;
import com.tx.txalmanac.presenter.CalendarView2;
import com.tx.txalmanac.utils.AlmanacUtils;
import com.wnl.manac.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Calendar2Fragment extends BaseHomeFragment
        implements View.OnClickListener,
        AdapterCallback,
        OnCalendarItemClickListener,
        CalendarView2 {
    /**
     * Created in initData. The null checks in the handlers guard calls made while it is still
     * unset.
     */
    CalendarDelegate delegate;
    @BindView(R.id.listView)public ListView mLv;
    public CalendarView calendarView;
    private HomeCalendarAdapter adapter;

    private User user;
    /**
     * Set by switchUser. The next resume or show while visible hands the user to the delegate and
     * clears the flag.
     */
    private boolean switchPending = false;
    /**
     * Set by loginSuccess and cleared by logoutSuccess. It is consumed by refreshOnLogin on the
     * next resume or show.
     */
    private boolean loginPending;
    /**
     * Set on login and on a logout event of type 2. It is consumed by reloading the reminder list
     * with the loading indicator shown.
     */
    private boolean refreshPending = false;
    @BindView(R.id.tv_header_time)public TextView mTvAlmanacTime;
    @BindView(R.id.layout_today)View mLayoutToday;
    @BindView(R.id.iv_today)public ImageView mIvToday;
    @BindView(R.id.iv_add)public ImageView mIvAdd;

    /**
     * Pixel values of 15dp and 7dp, computed in initViews. They re-pad the add and today buttons
     * whenever the today button is hidden or shown.
     */
    private int paddingLarge;
    private int paddingSmall;


    @Override
    protected BasePresenter createPresenter() {
        // Goes through the protected createCalendarPresenter so a subclass can supply another
        // AlarmCalendarPresenter. Every presenter call in this class casts to that type.
        return createCalendarPresenter();
    }

    protected AlarmCalendarPresenter createCalendarPresenter(){
         return new AlarmCalendarPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_calendar;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        delegate = new CalendarDelegate(this);
        delegate.initData(savedInstanceState);

    }

    @Override
    public void initViews(View view) {
        super.initViews(view);
        mIvToday.setOnClickListener(this);
        mIvAdd.setOnClickListener(this);
        ViewUtils.hide(mLayoutToday);
        ViewUtils.show(mIvToday, mIvAdd);
        mLayoutToday.setPadding(0, 0, 0, 0);
        paddingLarge = DensityUtils.dp2px(mContext, 15.0F);
        paddingSmall = DensityUtils.dp2px(mContext, 7.0F);
        mIvAdd.setPadding(paddingLarge,0,paddingLarge,0);
        mViewStatusBarPlace.setBackgroundColor(getResources().getColor(R.color.c_common_red));
        mLayoutHeader.setBackgroundColor(getResources().getColor(R.color.c_common_red));
        // Today's date is read once here. The month-change listener below captures these locals,
        // so "today" for that listener is the date on which the view was built.
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        int year = calendar.get(java.util.Calendar.YEAR);
        int month = calendar.get(java.util.Calendar.MONTH) + 1;
        int day = calendar.get(java.util.Calendar.DAY_OF_MONTH);
        // currentYear and currentMonth start at today's month. onAlarmChanged uses them to pick
        // which month to rebuild.
        this.currentYear = year;
        this.currentMonth = month;
        View header = getLayoutInflater().inflate(R.layout.item_calendar_header, null);
        calendarView = (CalendarView) header.findViewById(R.id.calendarView);
        calendarView.b(0);
        // The header and footer are added before setAdapter, which older ListView versions require
        // for header views.
        mLv.addHeaderView(header);
        View footer = getLayoutInflater().inflate(R.layout.item_ys_bottom, null);
        mLv.addFooterView(footer);
        adapter = new HomeCalendarAdapter(this, mLv);
        adapter.setRemindListener(new AlarmItemListener() {
            @Override
            public void onAlarmHandle(AlarmBean bean, int type) {
                // Reminder actions from list items reach the presenter only when the user is
                // logged in and the bean has a nonzero server alarm id. Otherwise the tap is
                // dropped.
                if (!LoginManager.getInstance().isLogin())return;
                if (bean.getServerAlarmId() == 0)return;
                ((AlarmCalendarPresenter)presenter).handleAlarmAction(bean, type);
            }
        });
        adapter.setSelectedTab(0);
        adapter.setYunshiListener(this);
        adapter.setCalendarListener(this);
        mLv.setAdapter(adapter);
        // After the delegate sets up its views, the presenter is asked for today's year schemes,
        // then the selected user, then the reminder list. The schemes call passes isCurrent true,
        // so onSchemesLoaded may also fetch a neighbouring year.
        delegate.initViews(view);
        ((AlarmCalendarPresenter)presenter).loadSchemeData(year, month, day, true,year);
        ((AlarmCalendarPresenter)presenter).loadSelectedUser();
        ((AlarmCalendarPresenter)presenter).loadRemindAlarms(false);
        // Fires when the calendar pages to another month. It updates currentYear and currentMonth,
        // toggles the today button, reloads reminder marks for the new month and, near the ends of
        // the year, makes sure the neighbouring year's schemes are loaded.
        calendarView.setOnMonthChangeListener(new CalendarView.OnMonthChangeListener() {
            @Override
            public void a(int _year, int _month) {
                currentYear = _year;
                currentMonth = _month;
                // Returning to the month captured at init re-shows today's almanac and selects the
                // day in the reminder list. Any other month loads marks only (isSelect false) and
                // leaves the list's day as it was.
                if (_year == year && _month == month) {
                    showTodayButton();
                    if(delegate != null){
                        String[] almanacs = AlmanacUtils.getDayAlmanac(year, month, day);
                        delegate.updateDayAlmanac(year, month, day, almanacs);
                        delegate.showDayAlmanac(year, month, day);
                    }
                    loadMonth(_year, _month, true);
                } else {
                    hideTodayButton();
                    loadMonth(_year, _month, false);
                }
                // The header shows the year and month with Chinese unit characters; for example,
                // 2024 and 3 give "2024年3月".
                mTvAlmanacTime.setText(String.format("%1$d年%2$s月", _year, _month));
                if (_month == 3) {   //补充加载相邻年份的数据
                    // The previous year is requested only when c.g_3 has no non-empty list for it.
                    // For example, paging to March 2025 loads 2024 if absent, and isCurrent is
                    // false, so onSchemesLoaded does not chain a further year.
                    List<Calendar> list2 = c.g_3.get(_year - 1);
                    if (list2 == null || list2.size() == 0) {
                        ((AlarmCalendarPresenter)presenter).loadSchemeData(_year - 1, _month, 1, false,_year);
                    }
                }

                if (_month == 10) {   //补充加载相邻年份的数据
                    // Mirror case for October: paging to October 2025 asks for 2026 if c.g_3 has
                    // nothing for it.
                    List<Calendar> list2 = c.g_3.get(_year + 1);
                    if (list2 == null || list2.size() == 0) {
                        ((AlarmCalendarPresenter)presenter).loadSchemeData(_year + 1, _month, 1, false,_year);
                    }
                }
            }
        });
    }

    /**
     * Hides the today button and re-pads the add button with a small left gap and a large right
     * edge.
     */
    public void hideTodayButton() {
        ViewUtils.hide(mIvToday);
        mLayoutToday.setPadding(0, 0, 0, 0);
        mIvAdd.setPadding(paddingSmall, 0, paddingLarge, 0);
        mIvToday.setPadding(paddingLarge, 0, paddingSmall, 0);

    }

    public void showTodayButton() {
        ViewUtils.show(mIvToday);
        mLayoutToday.setPadding(0, 0, 0, 0);
        mIvAdd.setPadding(paddingLarge, 0, paddingLarge, 0);
    }

    @Override
    public void refreshData() {
        if(delegate != null){
            delegate.refresh(selectedCalendar, true);
        }
    }

    /**
     * Stores the fortune data on the adapter and redraws the list. Before initViews creates the
     * adapter, it does nothing.
     */
    public void showYunshi(YunshiBean mYunshiBean) {
        if(null != adapter){
            adapter.setYunshiBean(mYunshiBean);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View view) {
        // The today button resets the selection to the current instant, and the add button starts
        // AddBianqianActivity with 1. Any other view is forwarded to the delegate.
        if(view.getId() == R.id.iv_today){
            selectedCalendar = java.util.Calendar.getInstance();
            refreshData();
        }else if(view.getId() == R.id.iv_add){
            AddBianqianActivity.start(mContext, 1);
        }else if(delegate != null){
            delegate.onClick(view);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes 41 and 45 are handled alike: a returned User replaces the current one in
        // the adapter and in the delegate. A non-OK result for these codes falls through to the
        // delegate, as does any other request code.
        if(requestCode == 41 && resultCode == Activity.RESULT_OK){
            if(data != null){
                user = (User) data.getSerializableExtra("user");
                if(adapter != null){
                    adapter.setUser(user);
                    adapter.notifyDataSetChanged();
                }
                loadUserData();
            }
        }else if(requestCode == 45 && resultCode == Activity.RESULT_OK){
            if(data != null){
                user = (User) data.getSerializableExtra("user");
                if(adapter != null){
                    adapter.setUser(user);
                    adapter.notifyDataSetChanged();
                }
                loadUserData();
            }
        }else if(delegate != null){
            delegate.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Shows the loading indicator before handing the user to the delegate. Closing it is left to
     * callbacks such as onLoginSuccess, onYunshiLoaded and onError.
     */
    private void loadUserData(){
        if(delegate != null){
            LoadingUtils.show(mContext);
            delegate.setUser(user);
        }
    }

    @Override
    public void scrollToPosition(int firstVisibleItem, int distance) {
        mLv.smoothScrollToPositionFromTop(firstVisibleItem, 0);
    }

    @Override
    public void setUser(User user) {
        // When the argument is null, a new User is built with a fixed name, gender 2 and a time
        // parsed from "1996年05月18日 15:00". As a result, the adapter and the delegate never receive
        // null from this method.
        this.user = user;
        if(this.user == null){
            this.user = new User();
            this.user.setUsername("测试");
            this.user.setGender(2);
            this.user.setTime(DateUtils.parse("1996年05月18日 15:00", "yyyy年MM月dd日 HH:mm"));
        }
        if(adapter != null){
            adapter.setUser(this.user);
            adapter.notifyDataSetChanged();
        }
        if(delegate != null){
            LoadingUtils.show(mContext);
            delegate.setUser(this.user);
        }
    }

    @Override
    public void onUserInfoResult(User userInfo) {
        // A user returned by the server is handed to the presenter. A null result triggers
        // fetchUser(1, 1) instead.
        if(userInfo != null){
            ((AlarmCalendarPresenter)presenter).updateUserFromServer(userInfo);
        }else{
            ((AlarmCalendarPresenter)presenter).fetchUser(1, 1);
        }
    }

    @Override
    public void onLoginSuccess(User user) {
        LoadingUtils.dismiss();
        setUser(user);
    }

    /**
     * Every failed request, whatever its type, falls back to fetchUser(1, 1).
     */
    @Override
    public void onRequestFailed(int requestType, String result) {
        ((AlarmCalendarPresenter)presenter).fetchUser(1, 1);
    }

    @Override
    public void hideLoading() {
        LoadingUtils.show(mContext);
    }

    /**
     * Runs once per loaded year. schemes2 is stored in c.g_3 under that year, and schemes replaces
     * the year's entry in monthSchemes. Then the lists of every cached year are flattened into
     * schemeDates for the calendar. The method is synchronized, so the shared caches are rebuilt
     * by one call at a time.
     */
    @Override
    public  synchronized void onSchemesLoaded(List<Calendar> schemes,List<Calendar> schemes2, int year, int month, int day, boolean isCurrent,int defaultYear) {
        //缓存
        c.g_3.put(year, schemes2);
        // Only a load marked current chains to a neighbouring year. The neighbour loads pass
        // false, so a March or October load requests at most one extra year.
        if (isCurrent) {
            if (month == 3) {   //补充加载相邻年份的数据
                List<Calendar> list2 = c.g_3.get(year - 1);
                if (list2 == null || list2.size() == 0) {
                    ((AlarmCalendarPresenter)presenter).loadSchemeData(year - 1, month, day, false,defaultYear);
                }

            }
            if (month == 10) {   //补充加载相邻年份的数据
                List<Calendar> list2 = c.g_3.get(year + 1);
                if (list2 == null || list2.size() == 0) {
                    ((AlarmCalendarPresenter)presenter).loadSchemeData(year + 1, month, day, false,defaultYear);
                }

            }
        }
        // Re-flattening all years on each call keeps the earlier years' marks. For example, after
        // 2024 and then 2023 load, schemeDates holds both lists, with 2023's first because
        // SparseArray iterates by ascending key.
        monthSchemes.put(year, schemes);
        schemeDates.clear();
        int length =  monthSchemes.size();
        for (int i = 0; i < length; i++) {
            List<Calendar> value = monthSchemes.valueAt(i);
            schemeDates.addAll(value);
        }
        calendarView.setSchemeDate(schemeDates);
    }

    @Override
    public void onAlarmsLoaded(List<AlarmBean> alarmBeen, boolean isDismiss) {
        // isDismiss tells whether this call should close the loading indicator.
        if(isDismiss){
            LoadingUtils.dismiss();
        }
        // The fetched list replaces the contents of alarms in place. buildMonthAlarms reads that
        // list when it builds months.
        this.alarms.clear();
        this.alarms.addAll(alarmBeen);
        // With no reminders, the adapter list is cleared and the marks are removed directly,
        // without building any month.
        if(this.alarms.size() == 0){
            if(adapter != null){
                adapter.setAlarms(alarms);
                adapter.notifyDataSetChanged();
            }
            // The month's reminder dots go too.
            monthAlarms.clear();
            calendarView.a(new ArrayList<Calendar>());
            return;
        }
        int year = selectedCalendar.get(java.util.Calendar.YEAR),
                month = selectedCalendar.get(java.util.Calendar.MONTH) + 1;
        // The cached months were built from the old list, so they are dropped before the selected
        // month is rebuilt and its selected day is shown in the list.
        monthAlarms.clear();
        loadMonth(year, month, true);
    }

    /**
     * Flattened scheme days of every loaded year, passed whole to setSchemeDate.
     */
    private List<Calendar> schemeDates = new ArrayList<>();
    /**
     * A later load of the same year replaces that year's list.
     */
    private SparseArray<List<Calendar>> monthSchemes = new SparseArray<>();//<年份，节日日子>

    /**
     * Keys come from the "%1$02d%2$02d" pattern; for example, 2024 and 3 give "202403". Each value
     * holds one DayInfo per day of the month, at index day - 1.
     */
    private Map<String, List<DayInfo>> monthAlarms = new HashMap<>();//缓存闹钟,key：年月
    /**
     * Master reminder list. It is changed by onAlarmsLoaded, onAlarmChanged and remindChangeBg,
     * and read whenever a month is built.
     */
    private List<AlarmBean> alarms = new ArrayList<>();
    /**
     * Builds or reuses the reminder days for the month and both of its neighbours, then passes
     * every day that has a matching reminder to calendarView.a. When isSelect is true, the list
     * shows this month's entry for selectedCalendar's day of month. Once five or more months are
     * cached, the months two before and two after are evicted. The lint suppression covers
     * String.format calls made without a Locale.
     */
    @SuppressLint("DefaultLocale")
    private void loadMonth(int year, int month, boolean isSelect){
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        int realYear = calendar.get(java.util.Calendar.YEAR),
                realMonth = calendar.get(java.util.Calendar.MONTH) + 1;
        String key = String.format("%1$02d%2$02d", year, month);
        if(!monthAlarms.containsKey(key)){
            this.buildMonthAlarms(calendar, key, year, month);
        }
        List<DayInfo> current = new ArrayList<>();//当前月份的数据，默认先缓存上一个和下一个月的数据
        List<DayInfo> dayInfos = monthAlarms.get(key);
        if(dayInfos != null) {
            current.addAll(dayInfos);
            if(isSelect && this.adapter != null){
                // The day number comes from selectedCalendar, whatever month that lies in. The
                // bounds check skips the update when this month has no such day, for example day
                // 31 against a 30-entry April list.
                int day = selectedCalendar.get(java.util.Calendar.DAY_OF_MONTH);
                if (day - 1 < dayInfos.size()) {
                    this.adapter.setAlarms(dayInfos.get(day - 1).getAlarms());
                    this.adapter.notifyDataSetChanged();
                }
            }
        }
        // January's predecessor is December of the previous year, so 2024/1 gives "202312". A
        // missing neighbour is built, and building also stores it in monthAlarms.
        if(month == 1){//1月的上一个月为去年的12月
            String lastKey = String.format("%1$02d%2$02d", year - 1, 12);
            List<DayInfo> last = !monthAlarms.containsKey(lastKey)?
                    buildMonthAlarms(calendar, lastKey, year - 1, 12):monthAlarms.get(lastKey);
            current.addAll(last);
        }else{//一般月的上一月
            String lastKey = String.format("%1$02d%2$02d", year, month - 1);
            List<DayInfo> last = !monthAlarms.containsKey(lastKey)?
                    buildMonthAlarms(calendar, lastKey, year, month - 1):monthAlarms.get(lastKey);
            current.addAll(last);
        }
        // December's successor is January of the next year, so 2024/12 gives "202501".
        if(month == 12){//12月的下一个月为明年的1月
            String lastKey = String.format("%1$02d%2$02d", year + 1, 1);
            List<DayInfo> last = !monthAlarms.containsKey(lastKey)?
                    buildMonthAlarms(calendar, lastKey, year + 1, 1):monthAlarms.get(lastKey);
            current.addAll(last);
        }else{//一般月的下一月
            String lastKey = String.format("%1$02d%2$02d", year, month + 1);
            List<DayInfo> last = !monthAlarms.containsKey(lastKey)?
                    buildMonthAlarms(calendar, lastKey, year, month + 1):monthAlarms.get(lastKey);
            current.addAll(last);
        }
        // Only days on which buildMonthAlarms set a Calendar are kept, so calendarView.a receives
        // one entry per day that has at least one reminder, across all three months.
        List<Calendar> list = new ArrayList<>();
        for(DayInfo dayInfo:current){
            if(dayInfo.getCalendar() != null){
                list.add(dayInfo.getCalendar());
            }
        }
        calendarView.a(list);
        // Eviction runs after this call's three months are present. For June 2024 it removes
        // "202404" and "202408" and keeps May to July. For February it drops December of the
        // previous year, and for November it drops January of the next year.
        if(monthAlarms.size() >= 5){
            LogUtils.log("dh", "大于五条" );
            String lastKey;
            //移除之前月份的闹钟缓存
            if(month == 2){
               lastKey = String.format("%1$02d%2$02d", year - 1, 12);
            }else{
               lastKey = String.format("%1$02d%2$02d", year, month - 2);
            }
            monthAlarms.remove(lastKey);
            //移除之后月份的闹钟缓存
            String nextKey;
            if(month == 11){
                nextKey = String.format("%1$02d%2$02d", year + 1, 1);
            }else{
                nextKey = String.format("%1$02d%2$02d", year, month + 2);
            }
            monthAlarms.remove(nextKey);
        }
    }

    /**
     * Builds one DayInfo per day of the month from alarms, stores the list in monthAlarms under
     * key and returns it. cal is reused as scratch: each test loads the reminder's createTime and
     * then overwrites year, month and day. Because the time of day stays that of the creation, the
     * >= check means "on or after the creation day".
     */
    private List<DayInfo> buildMonthAlarms(java.util.Calendar cal, String key, int year, int month){
        List<DayInfo> current = new ArrayList<>();
        int totalDays = DateUtils.getDaysInMonth(year, month);
        for(int i = 0 ;i < totalDays; i++){
            int day = i + 1;
            DayInfo dayInfo = new DayInfo();
            List<AlarmBean> customized = new ArrayList<>();
            for(AlarmBean alarmBean:this.alarms){
                // Reminders of type 4 or 6 never appear in the month view.
                if(alarmBean.getType() == 4 || alarmBean.getType() == 6){
                    continue;
                }
                String repeat = alarmBean.getRepeat();
                // A one-time reminder matches only its creation date. For example, one created at
                // 2024-03-05 10:00 marks 5 March 2024 and nothing else.
                if("不重复".equals(repeat)){
                    long time = alarmBean.getCreateTime();
                    cal.setTimeInMillis(time);
                    int cYear = cal.get(java.util.Calendar.YEAR),
                            cMonth = cal.get(java.util.Calendar.MONTH) + 1,
                            cDay = cal.get(java.util.Calendar.DAY_OF_MONTH);
                    cal.set(java.util.Calendar.YEAR, year);
                    cal.set(java.util.Calendar.MONTH, month - 1);
                    cal.set(java.util.Calendar.DAY_OF_MONTH, day);
                    if(cal.getTimeInMillis() >= time &&
                            cYear == year &&
                            cMonth == month &&
                            cDay == day){
                        // The first matching reminder creates the day's Calendar. Later matches on
                        // the same day are only added to customized.
                        if(dayInfo.getCalendar() == null){
                            Calendar calendar = new Calendar();
                            calendar.setYear(cYear);
                            calendar.setMonth(cMonth);
                            calendar.setDay(cDay);
                            calendar.addScheme(2, 0xFFFFFF, "");
                            dayInfo.setCalendar(calendar);
                        }
                        customized.add(alarmBean);
                    }

                }else if("按年重复".equals(repeat)){
                    // Yearly rule: the day matches when it has the creation's month and day and
                    // falls in the creation year or later. A reminder created on 2024-02-29
                    // therefore matches only 29 February of leap years.
                    long time = alarmBean.getCreateTime();
                    cal.setTimeInMillis(time);
                    int cMonth = cal.get(java.util.Calendar.MONTH) + 1,
                            cDay = cal.get(java.util.Calendar.DAY_OF_MONTH);
                    cal.set(java.util.Calendar.YEAR, year);
                    cal.set(java.util.Calendar.MONTH, month - 1);
                    cal.set(java.util.Calendar.DAY_OF_MONTH, day);
                    if(cal.getTimeInMillis() >= time &&
                            month == cMonth &&
                            cDay == day){
                        if(dayInfo.getCalendar() == null){
                            Calendar calendar = new Calendar();
                            calendar.setYear(year);
                            calendar.setMonth(month);
                            calendar.setDay(cDay);
                            calendar.addScheme(2, 0xFFFFFF, "");
                            dayInfo.setCalendar(calendar);
                        }
                        customized.add(alarmBean);
                    }
                }else if("按月重复".equals(repeat)){
                    // Monthly rule: the day matches when it has the creation's day of month, from
                    // the creation month on. A reminder created on the 31st marks only months with
                    // 31 days, since day never exceeds the month's length.
                    long time = alarmBean.getCreateTime();
                    cal.setTimeInMillis(time);
                    int cDay = cal.get(java.util.Calendar.DAY_OF_MONTH);
                    cal.set(java.util.Calendar.YEAR, year);
                    cal.set(java.util.Calendar.MONTH, month - 1);
                    cal.set(java.util.Calendar.DAY_OF_MONTH, day);
                    if(cal.getTimeInMillis() >= time &&
                            cDay == day){
                        if(dayInfo.getCalendar() == null){
                            Calendar calendar = new Calendar();
                            calendar.setYear(year);
                            calendar.setMonth(month);
                            calendar.setDay(day);
                            calendar.addScheme(2, 0xFFFFFF, "");
                            dayInfo.setCalendar(calendar);
                        }
                        customized.add(alarmBean);
                    }
                }else{
                    // Any other repeat text is read as a weekly rule. The day matches when repeat
                    // contains "每" followed by DateUtils.getChineseWeek of that date's
                    // DAY_OF_WEEK, so one text can match several weekdays.
                    long time = alarmBean.getCreateTime();
                    cal.setTimeInMillis(time);
                    cal.set(java.util.Calendar.YEAR, year);
                    cal.set(java.util.Calendar.MONTH, month - 1);
                    cal.set(java.util.Calendar.DAY_OF_MONTH, day);
                    if(cal.getTimeInMillis() >= time &&
                            repeat.contains("每" + DateUtils.getChineseWeek(cal.get(java.util.Calendar.DAY_OF_WEEK)))){
                        if(dayInfo.getCalendar() == null){
                            Calendar calendar = new Calendar();
                            calendar.setYear(year);
                            calendar.setMonth(month);
                            calendar.setDay(day);
                            calendar.addScheme(2, 0xFFFFFF, "");
                            dayInfo.setCalendar(calendar);
                        }
                        customized.add(alarmBean);
                    }
                }
            }
            // Every day gets a DayInfo, even one with no reminders, so index day - 1 always maps
            // to that day. customized holds the same AlarmBean objects as alarms, so in-place
            // edits such as remindChangeBg's show up in cached days.
            dayInfo.setAlarms(customized);
            current.add(dayInfo);
        }
        monthAlarms.put(key, current);
        return current;
    }

    /**
     * The month currently shown in the calendar, set in initViews and on each month change.
     * onAlarmChanged rebuilds this month.
     */
    int currentYear = 0;
    int currentMonth = 0;
    private final String monthKeyFormat = "%1$02d%2$02d";

    @Override
    public void onErrorWithToast(int requestType,String msg,boolean simple) {
        if(simple){
            LoadingUtils.dismiss();
        }
        ToastUtils.show(mContext,msg);
    }

    @Override
    public void onYunshiLoaded(boolean isLuck,ReminderState state) {
        LoadingUtils.dismiss();
        state.getAlarmBean().setDaiban_show(state.getPageIndex());
        if(null != adapter){
            adapter.setDaibanTab(state.getScrollOffset(), mLv);
        }
    }

    @Override
    public void onError(int type,String msg) {
        LoadingUtils.dismiss();
        ToastUtils.show(mContext,msg);
    }

    @Override
    public void onNoData() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 提醒闹钟更新
     */
    @Override
    public void onAlarmChanged(AlarmBean mAlarmBean, int type) {
        if(type == RemindHandleType.ADD.getType()){
            // ADD skips a reminder whose id is already present, so a repeated event does not
            // duplicate it.
            boolean alreadyHasExists = false;
            for (AlarmBean alarmBean:alarms){
                if(alarmBean.getId() == mAlarmBean.getId()){
                    alreadyHasExists = true;
                }
            }
            if(!alreadyHasExists){
                alarms.add(mAlarmBean);
            }
        }else if(type == RemindHandleType.EDIT.getType()){
            for (int i = 0; i < alarms.size();i++){
                if(alarms.get(i).getId() == mAlarmBean.getId()){
                    // EDIT swaps in the new bean but keeps the stored server id, local id and uid,
                    // and moves the bean to the end of the list. An id that is not present changes
                    // nothing.
                    AlarmBean temp = alarms.remove(i);
                    mAlarmBean.setServerAlarmId(temp.getServerAlarmId());
                    mAlarmBean.setId(temp.getId());
                    mAlarmBean.setUid(temp.getUid());
                    alarms.add(mAlarmBean);
                    break;
                }
            }
            calendarView.b();
        }else if(type == RemindHandleType.DELETE.getType()){
            for (int i = 0; i < alarms.size();i++){
                if(alarms.get(i).getId() == mAlarmBean.getId()){
                    alarms.remove(i);
                    break;
                }
            }
            calendarView.b();
        }
        // Any change invalidates every cached month, since each was built from the old list. If
        // reminders remain, the displayed month is rebuilt. If none remain, the list and the marks
        // are cleared, but only when the adapter exists.
        if(alarms.size()>0){
            monthAlarms.clear();
            java.util.Calendar calendar = java.util.Calendar.getInstance();
            int year = calendar.get(java.util.Calendar.YEAR),
                    month = calendar.get(java.util.Calendar.MONTH) + 1;
            // Compares the displayed month with today's month, not with selectedCalendar.
            if(this.currentYear == year && this.currentMonth == month){
                loadMonth(currentYear, currentMonth, true);
            }else{
                loadMonth(currentYear, currentMonth, false);
            }
        }else if(adapter != null){
            adapter.setAlarms(alarms);
            adapter.notifyDataSetChanged();
            monthAlarms.clear();
            calendarView.a(new ArrayList<Calendar>());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (switchPending && !this.isHidden()) {
            switchPending = false;
            if (delegate != null) {
                LoadingUtils.show(mContext);
                delegate.setUser(user);
            }
        }
        if (loginPending) {
            loginPending = false;
            refreshOnLogin();
        }
        if (refreshPending && !this.isHidden()) {
            refreshPending = false;
            LoadingUtils.show(mContext);
            ((AlarmCalendarPresenter)presenter).loadRemindAlarms(true);
        }
        // Starts page timing for the statistics service under a fixed page name. onPause and
        // onHiddenChanged end it.
        StatService.onPageStart(mContext.getApplicationContext(), "择吉万年历页面");
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(mContext.getApplicationContext(), "择吉万年历页面");
    }

    /**
     * Without a user, it fetches one. With a user, and only while logged in, it loads that user's
     * cached record by username and the login uid.
     */
    private void refreshOnLogin(){
        LogUtils.log("dh", "HomeFragment 登录成功，上传user列表成功 mUser=null：" + (user == null));
        if(user == null){
            LoadingUtils.show(mContext);
            ((AlarmCalendarPresenter)presenter).fetchUser(1, 1);
        }else{
            LogUtils.log("dh", "HomeFragment 登录成功，上传user列表成功 开始查询本地UserServerId：" + user.getUsername());
            if(LoginManager.getInstance().isLogin()) {
                LoadingUtils.show(mContext);
                ((AlarmCalendarPresenter)presenter).loadUserFromCache(user.getUsername(), LoginManager.getInstance().getUserData().getUid());
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (switchPending) {
                switchPending = false;
                if (delegate != null) {
                    LoadingUtils.show(mContext);
                    delegate.setUser(user);
                }
            }
            if (loginPending) {
                loginPending = false;
                refreshOnLogin();
            }

            if (refreshPending) {
                refreshPending = false;
                LoadingUtils.show(mContext);
                ((AlarmCalendarPresenter)presenter).loadRemindAlarms(true);
            }
        }
        if(hidden){
            StatService.onPageEnd(mContext.getApplicationContext(), "择吉万年历页面");
        }else{
            StatService.onPageStart(mContext.getApplicationContext(), "择吉万年历页面");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void switchUser(User user) {
        this.user = user;
        if(adapter != null){
            adapter.setUser(user);
            adapter.notifyDataSetChanged();
        }
        switchPending = true;

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginSuccess(LoginEvent event) {
        this.loginPending = true;
        this.refreshPending = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void logoutSuccess(CommonBean logoutEvent) {
        this.loginPending = false;
        this.refreshPending = false;
        if(logoutEvent.getType() == 2){
            this.refreshPending = true;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void remindChangeBg(RemindChangeBgEvent event) {
        AlarmBean mAlarmBean = event.getAlarmBean();
        if(mAlarmBean != null){
            for(AlarmBean bean:alarms){
                if(bean.getId() == mAlarmBean.getId()){
                    bean.setBgFilePath(mAlarmBean.getBgFilePath());
                }
            }
        }
    }

    /**
     * Hands the almanac bean to the adapter and calls refreshYiJi on it.
     */
    public void showCalendarBean(CalendarBean bean) {
        if(adapter != null){
            adapter.setCalendarBean(bean);
            adapter.refreshYiJi();
        }
    }

    /**
     * 显示某一天的日程
     */
    public void showDayAlmanac(int year, int month, int day){
        // Shows a day's reminders only from an already cached month. For a month that is not
        // cached, it clears the list with null rather than building the month.
        String key = String.format("%1$02d%2$02d", year, month);
        List<DayInfo> dayInfos = monthAlarms.get(key);
       if(dayInfos == null){
           if(adapter != null){
               adapter.setAlarms(null);
               adapter.notifyDataSetChanged();
           }
       }else{
           if(adapter != null){
               if(day - 1 < dayInfos.size()){
                   adapter.setAlarms(dayInfos.get(day - 1).getAlarms());
                   adapter.notifyDataSetChanged();
               }
           }
       }
    }

    /**
     * 跳转首页页面
     */
    @Override
    public void openMainPage() {
        // Opens MainActivity at index 0, carrying selectedCalendar as the "calendar" extra.
        Intent intent = new Intent(mContext, MainActivity.class);
        intent.putExtra("currentIndex", 0);
        intent.putExtra("calendar", selectedCalendar);
        startActivity(intent);
    }

    @Override
    public void onItemClick(View v, CalendarBean bean) {
        if(delegate != null){
            delegate.onClick(v);
        }
    }

    @Override
    public void onItemLongClick(View v, CalendarBean bean) {
        if(delegate != null){
            delegate.onClick(v);
        }
    }
    /**
     * Hands an updated fortune reminder state to the presenter's saveAlarm.
     */
    @Override
    public void onYunshiUpdated(ReminderState state) {
        ((AlarmCalendarPresenter)presenter).saveAlarm(state);
    }

    @Override
    public void onViewClick(View view, int type) {
        if(delegate != null){
            delegate.onViewClick(view, type);
        }
    }

    @Override
    public void onItemClick(int type) {
        if(delegate != null){
            delegate.onItemClick(type);
        }
    }
}
