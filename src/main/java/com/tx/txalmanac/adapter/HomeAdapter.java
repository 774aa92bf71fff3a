/*
 * Runs the home screen's RecyclerView as a column of module rows, where moduleTypes maps each
 * adapter position to a view type: 0 header, 1 shichen, 2 jieri, 3 jirichaxun, 4 remind list, 5
 * wuxing, 6 day message, 7 add module and 8 footer. The setters only store data. The screen
 * changes after setModules or notifyDataSetChanged, or after one of the refresh methods, which
 * rebind a visible row in place or mark an off-screen row as changed. Remind actions go through
 * onRemindAction, which keeps the alarms sorted by remind time, cut to six, and then rebinds
 * everything. Rows that hold a nested list build their inner adapter once per holder and pass it
 * fresh data on later binds. Clicks open activities from the context, or from the fragment with
 * request code 11 when a result is expected.
 */
package com.tx.txalmanac.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dh.commonlibrary.WebParamsConfig;
import com.dh.commonlibrary.utils.RequestUtils;
import com.dh.commonutilslib.DateUtils;
import com.dh.commonutilslib.DensityUtils;
import com.dh.commonutilslib.ImageLoaderUtils;
import com.dh.commonutilslib.ViewUtils;
import com.dh.commonutilslib.adapter.CommonAdapter;
import com.dh.commonutilslib.adapter.CommonViewHolder;
import com.dh.commonutilslib.adapter.OnItemClickListener;
import com.tx.txalmanac.activity.DayMsgActivity;
import com.tx.txalmanac.activity.JieriJieqi2Activity;
import com.tx.txalmanac.activity.ModuleManagerActivity;
import com.tx.txalmanac.activity.RemindMainListActivity;
import com.tx.txalmanac.activity.YiJiActivity;
import com.tx.txalmanac.activity.YiJiCategoryActivity;
import com.tx.txalmanac.almanac.DayAlmanacInfo;
import com.tx.txalmanac.bean.AlarmBean;
import com.tx.txalmanac.bean.AlmanacCurrentShiChenYJ;
import com.tx.txalmanac.bean.DayMsgBean;
import com.tx.txalmanac.bean.DayMsgBgBean;
import com.tx.txalmanac.bean.JiejiariBean;
import com.tx.txalmanac.bean.ModuleItem;
import com.tx.txalmanac.bean.ShichenJXBean;
import com.tx.txalmanac.bean.YangshenBean;
import com.tx.txalmanac.enums.RemindHandleType;
import com.tx.txalmanac.listener.AlarmItemListener;
import com.tx.txalmanac.callback.HeaderCallback;
import com.tx.txalmanac.utils.AlmanacUtils;
import com.tx.txalmanac.utils.CustomPopWindow;
import com.tx.txalmanac.utils.DeepLinkRouter;
import com.wnl.manac.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Row data lives in fields shared by the outer adapter, its inner adapters and its click
 * listeners, so a change made by one of them is seen by the others on the next bind.
 */
public class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    Fragment fragment;
    LayoutInflater inflater;

    private DayAlmanacInfo lunarInfo;//黄历信息
    /**
     * Starts as the current moment and sets the year, month, day and weekday shown in the day
     * message row.
     */
    private Calendar selectedCalendar;

    private DayMsgBean dayMessage;
    private DayMsgBgBean dayMsgBg;

    /**
     * Index is the adapter position and value is the view type, so its size is the row count.
     */
    private List<Integer> moduleTypes;
    /**
     * This reference can be swapped for a new list when the six-alarm cut runs, so code outside
     * the adapter should not keep the list returned by getAlarms.
     */
    private List<AlarmBean> alarms = new ArrayList<>();

    /**
     * Also read by ShichenAdapter and written by ShichenItemClickListener, which moves the
     * selected hour index stored inside it.
     */
    ShichenJXBean shichenData;
    /**
     * Stays null until the first setJieriList, and the jieri row is left unbound until then.
     */
    List<JiejiariBean> jieriList;
    /**
     * A single scratch calendar reused by JieriAdapter.convert to work out each holiday's weekday
     * without allocating one per row.
     */
    Calendar jieriCalendar = Calendar.getInstance();

    /**
     * Used by the refresh methods to find visible positions and holders. Its layout manager is
     * cast to LinearLayoutManager there.
     */
    private RecyclerView recyclerView;
    AlarmItemListener remindListener;
    HeaderCallback moreListener;

    /**
     * Holds the popup most recently built by the menu click, so the manager and cancel buttons can
     * dismiss it.
     */
    CustomPopWindow popupWindow;
    /**
     * Inflated on the first menu click and reused for every later popup, so the button listeners
     * are attached only once.
     */
    public View popupView;

    public HomeAdapter(Context context, Fragment fragment, RecyclerView recyclerView){
        this.context = context;
        this.fragment = fragment;
        this.recyclerView = recyclerView;
        inflater = LayoutInflater.from(context);

        moduleTypes = new ArrayList<>();
        selectedCalendar = Calendar.getInstance();
    }

    /**
     * Like the other plain setters below, this stores the value without notifying. A caller must
     * follow with a notify call or a refresh method for the row to redraw.
     */
    public void setLunarInfo(DayAlmanacInfo lunarInfo){
        this.lunarInfo = lunarInfo;
    }

    public void setDayMessage(DayMsgBean message){
        this.dayMessage = message;
    }

    public void setDayMsgBg(DayMsgBgBean bg){
        this.dayMsgBg = bg;
    }

    public void setSelectedCalendar(Calendar calendar){
        this.selectedCalendar = calendar;
    }

    public void setMoreListener(HeaderCallback listener){
        this.moreListener = listener;
    }

    public void setRemindListener(AlarmItemListener listener){
        this.remindListener = listener;
    }

    // the header always comes first, the "add module" entry and the footer always last
    public void setModules(List<ModuleItem> modules){
        // Example: modules of types 6 and 1 give moduleTypes [0, 6, 1, 7, 8], so five rows with
        // the header at position 0 and the footer at position 4.
        moduleTypes.clear();
        moduleTypes.add(0, 0);
        for (ModuleItem item : modules){
            moduleTypes.add(item.getModuleType());
        }
        moduleTypes.add(7);
        moduleTypes.add(8);
        // The whole list is rebound, because positions and types can all shift when modules are
        // added, removed or reordered.
        notifyDataSetChanged();
    }

    /**
     * Returns the live field. After a later add, edit or setAlarms that cuts the list, the
     * returned reference no longer matches what the adapter shows.
     */
    public List<AlarmBean> getAlarms(){
        return alarms;
    }

    public void setShichenData(ShichenJXBean data){
        this.shichenData = data;
    }

    public void setJieriList(List<JiejiariBean> list){
        // Copying into a list the adapter owns means later changes to the caller's list do not
        // reach JieriAdapter, which reads this field for its row count and last-row check.
        if(jieriList == null){
            jieriList = new ArrayList<>();
        }

        jieriList.clear();
        jieriList.addAll(list);
    }

    /**
     * Keeps at most the six earliest alarms by remind time. After the cut the field is a separate
     * list holding only those six.
     */
    public void setAlarms(List<AlarmBean> alarms){
        // Copies into the adapter's own list, so sorting here leaves the caller's list in its
        // original order.
        this.alarms.clear();
        this.alarms.addAll(alarms);
        Collections.sort(this.alarms, new AlarmTimeSorter());

        if(this.alarms.size() > 6){
            this.alarms = new ArrayList<>(this.alarms.subList(0, 6));
        }
    }

    /**
     * Raw Comparator that casts both arguments to AlarmBean and orders by ascending remind time.
     * Long.compare avoids the overflow a subtraction could cause. Example: 2000 against 1000 gives
     * 1, so the 1000 alarm sorts first.
     */
    class AlarmTimeSorter implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            return compareByRemindTime((AlarmBean)o1, (AlarmBean)o2);
        }

        public int compareByRemindTime(AlarmBean o1, AlarmBean o2){
            return Long.compare(o1.getRemindTime(), o2.getRemindTime());
        }
    }

    /**
     * Alarms are matched by id, so an id already present is not added twice. The list is still
     * re-sorted and cut either way. Example: with six alarms held, adding one earlier than all of
     * them gives seven, and the cut drops the latest. Adding one later than all of them drops the
     * new alarm at once.
     */
    public void addAlarm(AlarmBean alarm){
        if(alarms != null){
            boolean isExist = false;
            for (AlarmBean item : alarms){
                if(item.getId() == alarm.getId()){
                    isExist = true;
                    break;
                }
            }

            if(!isExist){
                alarms.add(alarm);
            }

            Collections.sort(alarms, new AlarmAddSorter());
            if(alarms.size() > 6){
                alarms = new ArrayList<>(alarms.subList(0, 6));
            }
        }else {
            alarms = new ArrayList<>();
            alarms.add(alarm);
        }
    }

    /**
     * Same ascending remind-time order as AlarmTimeSorter.
     */
    class AlarmAddSorter implements Comparator {

        @Override
        public int compare(Object o1, Object o2) {
            return compareByRemindTime((AlarmBean)o1, (AlarmBean)o2);
        }

        public int compareByRemindTime(AlarmBean o1, AlarmBean o2){
            return Long.compare(o1.getRemindTime(), o2.getRemindTime());
        }
    }

    /**
     * Removes only the first entry with a matching id. Alarms dropped by an earlier cut are not
     * brought back, so fewer than six can show until setAlarms runs again.
     */
    public void removeAlarm(AlarmBean alarm){
        if(alarms != null){
            for (int i = 0; i < alarms.size(); i++){
                AlarmBean item = alarms.get(i);
                if(item.getId() == alarm.getId()){
                    alarms.remove(i);
                    break;
                }
            }
            Collections.sort(alarms, new AlarmRemoveSorter());
            if(alarms.size() > 6){
                alarms = new ArrayList<>(alarms.subList(0, 6));
            }
        }
    }

    /**
     * Same ascending remind-time order as AlarmTimeSorter.
     */
    class AlarmRemoveSorter implements Comparator {

        @Override
        public int compare(Object o1, Object o2) {
            return compareByRemindTime((AlarmBean)o1, (AlarmBean)o2);
        }

        public int compareByRemindTime(AlarmBean o1, AlarmBean o2){
            return Long.compare(o1.getRemindTime(), o2.getRemindTime());
        }
    }

    /**
     * A matching id replaces the old entry only if the new alarm is still open (isOpen 1). The
     * server id, id and uid carry over from the old entry, so the copy keeps the stored identity.
     * A closed alarm simply drops out. An alarm with no match is appended whatever its open flag
     * is.
     */
    public void editAlarm(AlarmBean alarm){
        if(alarms != null){
            boolean isExist = false;
            for (int i = 0; i < alarms.size(); i++){
                AlarmBean item = alarms.get(i);
                if(item.getId() == alarm.getId()){
                    isExist = true;
                    AlarmBean tmpItem = alarms.remove(i);
                    if(alarm.getIsOpen() == 1){//still open
                        alarm.setServerAlarmId(tmpItem.getServerAlarmId());
                        alarm.setId(tmpItem.getId());
                        alarm.setUid(tmpItem.getUid());
                        alarms.add(alarm);
                    }
                    break;
                }
            }

            if(!isExist){
                alarms.add(alarm);
            }

            Collections.sort(alarms, new AlarmEditSorter());
            if(alarms.size() > 6){
                alarms = new ArrayList<>(alarms.subList(0, 6));
            }
        }else {
            alarms = new ArrayList<>();
            alarms.add(alarm);
        }
    }

    /**
     * Same ascending remind-time order as AlarmTimeSorter.
     */
    class AlarmEditSorter implements Comparator {

        @Override
        public int compare(Object o1, Object o2) {
            return compareByRemindTime((AlarmBean)o1, (AlarmBean)o2);
        }

        public int compareByRemindTime(AlarmBean o1, AlarmBean o2){
            return Long.compare(o1.getRemindTime(), o2.getRemindTime());
        }
    }

    /**
     * Sends the alarm to add, edit or remove according to the RemindHandleType code. An unknown
     * code changes nothing, but the full rebind still runs, so the remind row receives the current
     * alarms list reference.
     */
    public void onRemindAction(AlarmBean alarm, int type){
        if(type == RemindHandleType.ADD.getType()){
            addAlarm(alarm);
        }else if(type == RemindHandleType.EDIT.getType()){
            editAlarm(alarm);
        }else if(type == RemindHandleType.DELETE.getType()){
            removeAlarm(alarm);
        }

        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        switch (viewType){
            case 0://header
                HeaderViewHolder headerHolder = new HeaderViewHolder(inflater.inflate(R.layout.home_almanac, parent, false));
                holder = headerHolder;
                // The callback gets the header holder once, when it is created, because case 0 in
                // onBindViewHolder does nothing. Header content is therefore filled by the
                // callback's owner.
                if(moreListener != null){
                    moreListener.onHeaderBound(headerHolder);
                }

                headerHolder.layoutHeaderAction.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(moreListener != null){
                            moreListener.onSolarTermClick();
                        }
                    }
                });
                break;
            case 5://wuxing
                holder = new WuxingHolder(inflater.inflate(R.layout.item_today_wuxing, parent, false));
                break;
            case 4://remind list
                RemindHolder remindHolder = new RemindHolder(inflater.inflate(R.layout.item_home_remind, parent, false));
                holder = remindHolder;
                // The inner list stacks vertically. Nested scrolling is turned off so that drags
                // over it scroll the outer home list.
                remindHolder.rvRemind.setLayoutManager(new LinearLayoutManager(context));
                remindHolder.rvRemind.setNestedScrollingEnabled(false);
                remindHolder.tvRemindMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        context.startActivity(new Intent(context, RemindMainListActivity.class));
                    }
                });
                break;
            case 6://day message
                DayMessageHolder dayMessageHolder = new DayMessageHolder(inflater.inflate(R.layout.item_day_message, parent, false));
                holder = dayMessageHolder;
                dayMessageHolder.layoutDayMsg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        context.startActivity(new Intent(context, DayMsgActivity.class));
                    }
                });
                break;
            case 1://shichen
                ShichenHolder shichenHolder = new ShichenHolder(inflater.inflate(R.layout.item_home_shichenyj, parent, false));
                holder = shichenHolder;
                // Twelve grid columns, so up to twelve hour cells share one row.
                shichenHolder.rvShichen.setLayoutManager(new GridLayoutManager(context, 12));
                shichenHolder.rvShichen.setNestedScrollingEnabled(false);
                break;
            case 2://jieri
                JieriHolder jieriHolder = new JieriHolder(inflater.inflate(R.layout.item_home_jiejiari, parent, false));
                holder = jieriHolder;
                jieriHolder.rvJieri.setLayoutManager(new LinearLayoutManager(context));
                jieriHolder.rvJieri.setNestedScrollingEnabled(false);
                jieriHolder.tvJieriMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        context.startActivity(new Intent(context, JieriJieqi2Activity.class));
                    }
                });
                break;
            case 3://jirichaxun
                JirichaxunHolder jirichaxunHolder = new JirichaxunHolder(inflater.inflate(R.layout.item_home_jirichaxun, parent, false));
                holder = jirichaxunHolder;
                jirichaxunHolder.tvCategory.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Started from the fragment so the result arrives in the fragment's
                        // onActivityResult with request code 11.
                        fragment.startActivityForResult(new Intent(context, YiJiCategoryActivity.class), 11);
                    }
                });
                jirichaxunHolder.tvJiaqu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each shortcut runs the same search, with a fixed keyword set by the
                        // button.
                        openYiJiSearch("嫁娶");
                    }
                });
                jirichaxunHolder.tvKaishi.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openYiJiSearch("开市");
                    }
                });
                jirichaxunHolder.tvBanjia.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openYiJiSearch("搬家");
                    }
                });
                break;
            case 7://add module
                AddModuleHolder addModuleHolder = new AddModuleHolder(inflater.inflate(R.layout.item_add_module, parent, false));
                holder = addModuleHolder;
                addModuleHolder.tvAddModule.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        context.startActivity(new Intent(context, ModuleManagerActivity.class));
                    }
                });
                break;
            case 8://bottom
                holder = new BottomHolder(inflater.inflate(R.layout.item_home_bottom, parent, false));
                break;
        }
        return holder;
    }

    /**
     * The yj extra is always 0 on this path. Started through the fragment with request code 11,
     * the same as the category button.
     */
    public void openYiJiSearch(String searchText){
        Intent intent = new Intent(context, YiJiActivity.class);
        intent.putExtra("keyword", searchText);
        intent.putExtra("yj", 0);
        fragment.startActivityForResult(intent, 11);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewTyepe = getItemViewType(position);
        // The cast requires every holder built in onCreateViewHolder to extend BaseHolder. A fresh
        // menu listener is attached on every bind.
        BaseHolder baseHolder = (BaseHolder) holder;
        if(baseHolder.ivMenu != null){
            baseHolder.ivMenu.setOnClickListener(new PopupMenuClickListener());
        }

        switch (viewTyepe){
            case 0:
                break;
            case 5:
                // With no almanac info yet, the row keeps whatever text it showed before.
                if(lunarInfo != null){
                    bindWuxing((WuxingHolder)holder);
                }
                break;
            case 4:
                RemindHolder remindHolder = (RemindHolder) holder;
                // The inner adapter is made once per holder. Later binds pass it the current
                // alarms list, because that field may have been replaced by a new list.
                if(remindHolder.rvRemind.getAdapter() == null){
                    RemindHomeListAdapter adapter = new RemindHomeListAdapter(context);
                    adapter.setData(alarms);
                    adapter.setAlarmItemListener(new AlarmItemListener() {
                        @Override
                        public void onAlarmHandle(AlarmBean alarmBean, int remindHandleType) {
                            if(remindListener != null){
                                remindListener.onAlarmHandle(alarmBean, remindHandleType);
                            }
                        }
                    });
                    adapter.setShowType(1);
                    remindHolder.rvRemind.setAdapter(adapter);
                }else {
                    RemindHomeListAdapter adapter = (RemindHomeListAdapter) remindHolder.rvRemind.getAdapter();
                    adapter.setData(alarms);
                    adapter.notifyDataSetChanged();
                }
                break;
            case 1:
                if(shichenData != null){
                    ShichenHolder shichenHolder = (ShichenHolder) holder;
                    // The inner adapter is created on the first bind. Later binds pass it the
                    // current jx list, since shichenData may have been replaced by a setter.
                    if(shichenHolder.rvShichen.getAdapter() == null){
                        ShichenAdapter adapter = new ShichenAdapter(context, R.layout.item_shichen_jx,  shichenData.getJx());
                        adapter.setOnItemClickListener(new ShichenItemClickListener(adapter));
                        shichenHolder.rvShichen.setAdapter(adapter);
                    }else {
                        CommonAdapter adapter = (CommonAdapter) shichenHolder.rvShichen.getAdapter();
                        adapter.setDatas(shichenData.getJx());
                        adapter.notifyDataSetChanged();
                    }

                    // A negative selected index skips all the detail texts. Otherwise one index
                    // reads the ganzhi, hour, wuxing and almanac lists together, so those lists
                    // must line up item for item.
                    int position2 = shichenData.getShichenPosition();
                    if(position2 >= 0){
                        String shichen = shichenData.getShichen_ganzhi().get(position2);
                        AlmanacCurrentShiChenYJ.Item shichenInfo = shichenData.getAlmanacCurrentShiChenYJ().getList().get(position2);
                        shichenHolder.tvShichenInfo.setText(String.format("%1$s时(%2$s) 冲%3$s %4$s", shichen, shichenData.getShichenHour().get(position2), shichenInfo.getShengxiao_chong(), shichenInfo.getSha_fangwei()));

                        shichenHolder.tvShichenName.setText(String.format("%1$s时", shichen));
                        shichenHolder.tvWuxing.setText(shichenData.getWuxing().get(position2));
                        // The character at index 1 of the ganzhi string is the key for both the
                        // DIZHI lookup and the yangsheng map.
                        String shichenzhi = shichen.substring(1, 2);
                        // A linear search. When nothing matches, tvZhiDesc keeps its previous
                        // text.
                        for (int i = 0; i < AlmanacUtils.DIZHI.length; i++) {
                            if (shichenzhi.equals(AlmanacUtils.DIZHI[i])) {
                                shichenHolder.tvZhiDesc.setText(AlmanacUtils.DIZHI_DESC[i]);
                                break;
                            }
                        }
                        shichenHolder.tvYangshengTitle.setText(String.format("%1$s时养生", shichenzhi));
                        YangshenBean data = shichenData.getYangshengMap().get(shichenzhi);
                        shichenHolder.tvQiguan.setText(String.format("当令器官:%1$s", data.getQiguan()));
                        shichenHolder.tvYi.setText(data.getYi());
                        shichenHolder.tvJi.setText(data.getJi());
                    }
                }
                break;
            case 2:
                if(jieriList != null){
                    JieriHolder jieriHolder = (JieriHolder) holder;
                    if(jieriHolder.rvJieri.getAdapter() == null){
                        // The adapter gets the jieriList field itself, so convert and the click
                        // listener read the same list the rows come from.
                        JieriAdapter adapter = new JieriAdapter(context, R.layout.item_jiejiari, jieriList);
                        adapter.setOnItemClickListener(new JieriItemClickListener());
                        jieriHolder.rvJieri.setAdapter(adapter);
                    }else {
                        CommonAdapter adapter = (CommonAdapter) jieriHolder.rvJieri.getAdapter();
                        adapter.setDatas(jieriList);
                        adapter.notifyDataSetChanged();
                    }
                }
                break;
            case 3:
                break;
            case 6:
                DayMessageHolder dayMessageHolder = (DayMessageHolder) holder;

                // A missing background bean or an empty image URL both fall back to the bundled
                // image. The 10dp corner radius is converted to pixels for the loader.
                if(dayMsgBg != null){
                    if(TextUtils.isEmpty(dayMsgBg.getImage())){
                        ImageLoaderUtils.loadRoundImage(context, R.mipmap.day_msg_bg, dayMessageHolder.ivDayMsgBg, DensityUtils.dp2px(context, 10f));
                    }else {
                        ImageLoaderUtils.loadRoundImageUrl(context, dayMsgBg.getImage(), dayMessageHolder.ivDayMsgBg, DensityUtils.dp2px(context, 10f));
                    }
                }else {
                    ImageLoaderUtils.loadRoundImage(context, R.mipmap.day_msg_bg, dayMessageHolder.ivDayMsgBg, DensityUtils.dp2px(context, 10f));
                }

                // The date shown is selectedCalendar, the day on screen. Calendar.MONTH counts
                // from 0, hence the + 1, and %02d turns 3 into "03".
                int year = selectedCalendar.get(Calendar.YEAR);
                int month = selectedCalendar.get(Calendar.MONTH) + 1;
                int day = selectedCalendar.get(Calendar.DAY_OF_MONTH);
                // Date and message texts are set only once a message exists. Before that the row
                // shows its layout defaults.
                if(dayMessage != null){
                    dayMessageHolder.tvYear.setText(String.valueOf(year));
                    dayMessageHolder.tvMonth.setText(String.format("%02d", month));
                    dayMessageHolder.tvDay.setText(String.format("%02d", day));

                    // The first two characters are shown as the lunar month and the next two as
                    // the lunar day, so the string must have at least four characters.
                    String lunarMonthDay = dayMessage.getLunarMonthDayString();
                    dayMessageHolder.tvLunarMonth.setText("农历"+lunarMonthDay.substring(0, 2));
                    dayMessageHolder.tvLunarDay.setText(lunarMonthDay.substring(2, 4));

                    dayMessageHolder.tvMessage.setText(dayMessage.getMessage());
                    // DAY_OF_WEEK runs from 1 (Sunday) to 7 and is passed unchanged to
                    // DateUtils.getWeekName.
                    int week = selectedCalendar.get(Calendar.DAY_OF_WEEK);
                    String weekText = DateUtils.getWeekName(week);
                    dayMessageHolder.tvWeek.setText(weekText);
                }
                break;
        }
    }

    /**
     * Takes the first character of the stem and branch strings. The nayin line joins stem, branch
     * and nayin. Any exception silently stops the remaining setText calls, so later fields can
     * keep stale text.
     */
    private void bindWuxing(WuxingHolder holder){
        try{
            String tianGan = lunarInfo.getTianGan().substring(0, 1);
            String diZhi = lunarInfo.getDiZhi().substring(0, 1);
            holder.tvTianGan.setText(String.format("日柱天干: %1$s", tianGan));
            holder.tvDiZhi.setText(String.format("日柱地支: %1$s", diZhi));
            holder.tvNayin.setText(String.format("纳音五行: %1$s%2$s%3$s", tianGan, diZhi, lunarInfo.getNayin()));
            holder.tvLuckyZodiac.setText(String.format("幸运生肖: %1$s", lunarInfo.getLuckyZodiac()));
            holder.tvXingxiu.setText(String.format("二十八星宿: %1$s", lunarInfo.getXingxiu()));
        }catch (Exception e){}
    }

    @Override
    public int getItemCount() {
        return moduleTypes.size();
    }

    @Override
    public int getItemViewType(int position) {
        return moduleTypes.get(position);
    }

    /**
     * The loop does not break, so if type 6 appears twice the last one wins. Only a holder within
     * the visible range is updated in place. An off-screen row is marked changed so it binds the
     * new message when it scrolls in. The layout manager must be a LinearLayoutManager or a
     * subclass of it.
     */
    public void refreshDayMessage(){
        boolean isExist = false;
        int position = 0;
        for (int i = 0; i < moduleTypes.size(); i++){
            if(moduleTypes.get(i) == 6){
                isExist = true;
                position = i;
            }
        }

        if(isExist){
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int firstPos = layoutManager.findFirstVisibleItemPosition();
            int lastPos = layoutManager.findLastVisibleItemPosition();
            if(position >= firstPos && position <= lastPos){
                // The instanceof check also rejects a null result, which can occur when the
                // position is in range but no holder is laid out. The text setting below mirrors
                // case 6 of onBindViewHolder, so a change in either place must be made in both.
                RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(position);
                if(viewHolder instanceof DayMessageHolder){
                    DayMessageHolder dayMessageHolder = (DayMessageHolder) viewHolder;
                    int year = selectedCalendar.get(Calendar.YEAR);
                    int month = selectedCalendar.get(Calendar.MONTH) + 1;
                    int day = selectedCalendar.get(Calendar.DAY_OF_MONTH);
                    if(dayMessage != null){
                        dayMessageHolder.tvYear.setText(String.valueOf(year));
                        dayMessageHolder.tvMonth.setText(String.format("%02d", month));
                        dayMessageHolder.tvDay.setText(String.format("%02d", day));

                        String lunarMonthDay = dayMessage.getLunarMonthDayString();
                        dayMessageHolder.tvLunarMonth.setText("农历"+lunarMonthDay.substring(0, 2));
                        dayMessageHolder.tvLunarDay.setText(lunarMonthDay.substring(2, 4));

                        dayMessageHolder.tvMessage.setText(dayMessage.getMessage());
                        int week = selectedCalendar.get(Calendar.DAY_OF_WEEK);
                        String weekText = DateUtils.getWeekName(week);
                        dayMessageHolder.tvWeek.setText(weekText);
                    }
                }
            }else {
                notifyItemChanged(position);
            }
        }
    }

    /**
     * Finds the day message row the same way as refreshDayMessage, then reloads only its
     * background using the same fallback rule as the bind.
     */
    public void refreshDayMsgBg(){
        boolean isExist = false;
        int position = 0;
        for (int i = 0; i < moduleTypes.size(); i++){
            if(moduleTypes.get(i) == 6){
                isExist = true;
                position = i;
            }
        }

        if(isExist){
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int firstPos = layoutManager.findFirstVisibleItemPosition();
            int lastPos = layoutManager.findLastVisibleItemPosition();
            if(position >= firstPos && position <= lastPos){
                RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(position);
                if(viewHolder instanceof DayMessageHolder) {
                    DayMessageHolder dayMessageHolder = (DayMessageHolder) viewHolder;
                    if(dayMsgBg != null){
                        if(TextUtils.isEmpty(dayMsgBg.getImage())){
                            ImageLoaderUtils.loadRoundImage(context, R.mipmap.day_msg_bg, dayMessageHolder.ivDayMsgBg, DensityUtils.dp2px(context, 10f));
                        }else {
                            ImageLoaderUtils.loadRoundImageUrl(context, dayMsgBg.getImage(), dayMessageHolder.ivDayMsgBg, DensityUtils.dp2px(context, 10f));
                        }
                    }else {
                        ImageLoaderUtils.loadRoundImage(context, R.mipmap.day_msg_bg, dayMessageHolder.ivDayMsgBg, DensityUtils.dp2px(context, 10f));
                    }
                }
            }else {
                notifyItemChanged(position);
            }
        }
    }

    /**
     * Mirrors case 1 of onBindViewHolder for a visible shichen row. Unlike the bind it never
     * creates a missing inner adapter, so the grid stays empty until the next full bind.
     */
    public void refreshShichen(){
        boolean isExist = false;
        int position = 0;
        for (int i = 0; i < moduleTypes.size(); i++){
            if(moduleTypes.get(i) == 1){
                isExist = true;
                position = i;
            }
        }

        if(isExist){
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int firstPos = layoutManager.findFirstVisibleItemPosition();
            int lastPos = layoutManager.findLastVisibleItemPosition();
            if(position >= firstPos && position <= lastPos){
                RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(position);
                if(viewHolder instanceof ShichenHolder){
                    if(shichenData != null){
                        ShichenHolder shichenHolder = (ShichenHolder) viewHolder;
                        if(shichenHolder.rvShichen.getAdapter() != null){
                            CommonAdapter adapter = (CommonAdapter) shichenHolder.rvShichen.getAdapter();
                            adapter.setDatas(shichenData.getJx());
                            adapter.notifyDataSetChanged();
                        }

                        int position2 = shichenData.getShichenPosition();
                        if(position2 >= 0){
                            String shichen = shichenData.getShichen_ganzhi().get(position2);
                            AlmanacCurrentShiChenYJ.Item shichenInfo = shichenData.getAlmanacCurrentShiChenYJ().getList().get(position2);
                            shichenHolder.tvShichenInfo.setText(String.format("%1$s时(%2$s) 冲%3$s %4$s", shichen, shichenData.getShichenHour().get(position2), shichenInfo.getShengxiao_chong(), shichenInfo.getSha_fangwei()));

                            shichenHolder.tvShichenName.setText(String.format("%1$s时", shichen));
                            shichenHolder.tvWuxing.setText(shichenData.getWuxing().get(position2));
                            String shichenzhi = shichen.substring(1, 2);
                            for (int i = 0; i < AlmanacUtils.DIZHI.length; i++) {
                                if (shichenzhi.equals(AlmanacUtils.DIZHI[i])) {
                                    shichenHolder.tvZhiDesc.setText(AlmanacUtils.DIZHI_DESC[i]);
                                    break;
                                }
                            }
                            shichenHolder.tvYangshengTitle.setText(String.format("%1$s时养生", shichenzhi));
                            YangshenBean data = shichenData.getYangshengMap().get(shichenzhi);
                            shichenHolder.tvQiguan.setText(String.format("当令器官:%1$s", data.getQiguan()));
                            shichenHolder.tvYi.setText(data.getYi());
                            shichenHolder.tvJi.setText(data.getJi());
                        }
                    }
                }
            }else {
                notifyItemChanged(position);
            }
        }
    }

    /**
     * Returns the wuxing row position only when it is visible. An off-screen row is marked changed
     * as a side effect, so -1 means either no such row or a rebind already queued. Example: wuxing
     * at position 3 with rows 0 to 2 visible calls notifyItemChanged(3) and returns -1.
     */
    public int findWuxingPosition(){
        boolean isExist = false;
        int position = 0;
        for (int i = 0; i < moduleTypes.size(); i++){
            if(moduleTypes.get(i) == 5){
                isExist = true;
                position = i;
            }
        }

        if(!isExist){
            return -1;
        }

        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int firstPos = layoutManager.findFirstVisibleItemPosition();
        int lastPos = layoutManager.findLastVisibleItemPosition();
        if(position >= firstPos && position <= lastPos){
            return position;
        }else {
            notifyItemChanged(position);
            return -1;
        }
    }

    /**
     * Rebinds the visible wuxing holder directly through bindWuxing. The other cases are handled
     * inside findWuxingPosition.
     */
    public void refreshWuxing(){
        int position = findWuxingPosition();
        if(position != -1){
            RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(position);
            if(viewHolder instanceof WuxingHolder){
                if(lunarInfo != null){
                    bindWuxing((WuxingHolder)viewHolder);
                }
            }
        }
    }

    /**
     * Builds a new CustomPopWindow on each click around the shared popupView, anchored under the
     * tapped menu icon and shifted 40dp left and 10dp up.
     */
    class PopupMenuClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if(popupView == null){
                popupView = inflater.inflate(R.layout.layout_home_window, null);

                TextView tvMangaer = (TextView) popupView.findViewById(R.id.tv_module_manager);
                TextView tvCancel = (TextView) popupView.findViewById(R.id.tv_cancel);
                tvMangaer.setOnClickListener(new PopupManagerClickListener());
                tvCancel.setOnClickListener(new PopupCancelClickListener());
            }

            popupWindow = new CustomPopWindow.PopupWindowBuilder(context)
                    .setView(popupView)
                    .create()
                    .showAsDropDown(v, -DensityUtils.dp2px(context, 40f), -DensityUtils.dp2px(context, 10f));
        }
    }

    /**
     * Dismisses the popup before opening the module manager so it does not stay open behind the
     * new screen.
     */
    class PopupManagerClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if(popupWindow != null){
                popupWindow.dismiss();
            }

            context.startActivity(new Intent(context, ModuleManagerActivity.class));
        }
    }

    class PopupCancelClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if(popupWindow != null){
                popupWindow.dismiss();
            }
        }
    }

    /**
     * Each cell shows the index-1 character of the matching ganzhi entry above its jx text. The
     * selected index gets the red background and text, and every other cell has both reset,
     * because cells are recycled.
     */
    class ShichenAdapter extends CommonAdapter<String> {

        ShichenAdapter(Context context, int layoutId, List<String> datas) {
            super(context, layoutId, datas);
        }

        @Override
        protected void convert(CommonViewHolder holder, String item, int position) {
            TextView tvShiChen = (TextView) holder.getView(R.id.tv_shichen);
            TextView tvJx = (TextView) holder.getView(R.id.tv_shichen_jx);
            tvShiChen.setText(shichenData.getShichen_ganzhi().get(position).substring(1, 2));
            tvJx.setText(item);

            View layout = holder.getView(R.id.layout_shichen);
            int selectedPos = shichenData.getShichenPosition();
            if(selectedPos == position){
                layout.setBackgroundResource(R.drawable.shape_home_shichen_selected);
                tvShiChen.setTextColor(mContext.getResources().getColor(R.color.c_common_red));
                tvJx.setTextColor(mContext.getResources().getColor(R.color.c_common_red));
            }else {
                layout.setBackground(null);
                tvShiChen.setTextColor(mContext.getResources().getColor(R.color.c_global_color));
                tvJx.setTextColor(mContext.getResources().getColor(R.color.c_global_color));
            }
        }
    }

    class JieriAdapter extends CommonAdapter<JiejiariBean> {

        JieriAdapter(Context context, int layoutId, List<JiejiariBean> datas) {
            super(context, layoutId, datas);
        }

        @Override
        protected void convert(CommonViewHolder holder, JiejiariBean item, int position) {
            TextView tvCol1 = (TextView) holder.getView(R.id.tv_fangjia_days);
            TextView tvCol2 = (TextView) holder.getView(R.id.tv_fangjia_time);
            View viewLine = holder.getView(R.id.view_line);

            holder.setText(R.id.tv_jieri_name, item.getTitle());
            // Both dates are parsed as yyyy-MM-dd, and the shared jieriCalendar supplies the
            // weekday for the label.
            long jieriTime = DateUtils.parseTime(item.getD(), "yyyy-MM-dd");
            String jieriTimeText = DateUtils.formatTime(jieriTime, "yyyy年MM月dd日");
            jieriCalendar.setTimeInMillis(jieriTime);
            long currentTime = System.currentTimeMillis();
            long dayDiff = 0;
            // Example: a holiday at midnight today with the time now 10:00 gives 10 hours, which
            // divides to 0 and shows "今天". A holiday at midnight tomorrow seen at 10:00 gives 14
            // hours, so 0 + 1 and "还有1天".
            if(currentTime > jieriTime){
                dayDiff = (currentTime - jieriTime) / (24 * 60 * 60 * 1000);
            }else {
                dayDiff = (jieriTime - currentTime) / (24 * 60 * 60 * 1000) + 1;
            }
            if(dayDiff == 0){
                holder.setText(R.id.tv_day_left, "今天");
            }else {
                holder.setText(R.id.tv_day_left, String.format("还有%1$s天", dayDiff+""));
            }
            holder.setText(R.id.tv_jieri_time, jieriTimeText + " " + DateUtils.getWeekLabel(jieriCalendar.get(Calendar.DAY_OF_WEEK)));

            if(!TextUtils.isEmpty(item.getStart_time()) && !TextUtils.isEmpty(item.getEnd_time())){
                long startTime = DateUtils.parseTime(item.getStart_time(), "yyyy-MM-dd");
                String startTimeText = DateUtils.formatTime(startTime, "MM月dd日");
                long endTime = DateUtils.parseTime(item.getEnd_time(), "yyyy-MM-dd");
                String endTimeText = DateUtils.formatTime(endTime, "MM月dd日");
                // The span counts both ends. Example: a start on the 1st and an end on the 7th
                // differ by six days, and adding one gives "7天假".
                long dayCount = (endTime - startTime) / (24 * 60 * 60 * 1000) + 1;

                ViewUtils.setVisible(tvCol1, tvCol2);
                tvCol1.setText(dayCount + "天假");
                tvCol2.setText(startTimeText + "~" + endTimeText);
            }else {
                // Without both a start and an end date, the two holiday columns are removed from
                // the layout.
                ViewUtils.setGone(new View[]{tvCol1, tvCol2});
            }

            // The last row hides its divider. Invisible keeps the space, so row heights stay
            // equal.
            if(jieriList.size() - 1 == position){
                ViewUtils.setInvisible(new View[]{viewLine});
            }else {
                ViewUtils.setVisible(viewLine);
            }
        }
    }

    /**
     * Saves the tapped cell as the selected hour in the shared shichenData. It then redraws the
     * inner grid for the highlight and the whole outer list so the detail texts follow.
     */
    class ShichenItemClickListener implements OnItemClickListener {

        CommonAdapter adapter;

        ShichenItemClickListener(CommonAdapter adapter){
            this.adapter = adapter;
        }

        @Override
        public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
            shichenData.setShichenPosition(position);
            adapter.notifyDataSetChanged();
            notifyDataSetChanged();
        }

        @Override
        public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
            return false;
        }
    }

    class JieriItemClickListener implements OnItemClickListener {

        @Override
        public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
            // The page address is built from the item's date string and then passed through
            // RequestUtils.appendSpreadToUrl with the value 32.
            String url = String.format("https://h5.almanac.example/huangli/jieqi/%s.html", jieriList.get(position).getD());
            WebParamsConfig config = new WebParamsConfig();
            config.setShowHeader(false);
            String destUrl = RequestUtils.appendSpreadToUrl(context, url, 32);
            config.setUrl(destUrl);
            config.setNeedShowBottomNav(false);
            config.setTitle("择吉万年历");
            config.setShareSubtitle("择吉万年历");
            config.setShowShare(true);
            // This call runs after the earlier setShowHeader(false), so the header setting that
            // takes effect is true.
            config.setShowHeader(true);
            config.setFrom("txhl_jieqi_detail");
            DeepLinkRouter.openWebPage(context, config);
        }

        @Override
        public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
            return false;
        }
    }
}
