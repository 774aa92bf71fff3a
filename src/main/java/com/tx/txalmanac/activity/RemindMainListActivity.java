/*
 * Drives the reminder screen: a calendar view on top and, below it, a list of the reminders that
 * fall on the selected day. The presenter hands its alarms to showAlarms, which fills alarmList.
 * loadEventsAround and buildWeekEvents expand that list into seven-day blocks of DayInfo held in
 * monthEventCache, and the adapter shows the selected day's entry from those blocks. Adds, edits
 * and deletes go through handleRemindChange, which patches alarmList, drops the whole cache and
 * rebuilds around the selected date; they come from here or from other screens over EventBus.
 * Holiday markers arrive separately through showCalendar.
 */
package com.tx.txalmanac.activity;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.baidu.mobstat.StatService;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.dh.commonlibrary.utils.LoadingUtils;
import com.dh.commonutilslib.DateUtils;
import com.dh.commonutilslib.DensityUtils;
import com.dh.commonutilslib.PreferenceUtils;
import com.dh.commonutilslib.ToastUtils;
import com.dh.commonutilslib.ViewUtils;
import com.haibin.calendarview.CalendarView;
import com.haibin.calendarview.j;
import com.tx.txalmanac.adapter.RemindAdapter2;
import com.tx.txalmanac.bean.AlarmBean;
import com.tx.txalmanac.bean.RemindChangeBgEvent;
import com.tx.txalmanac.bean.RemindChangeEvent;
import com.tx.txalmanac.bean.TimePickerConfig;
import com.tx.txalmanac.listener.HeaderCallback2;
import com.tx.txalmanac.listener.ItemLongClickListener;
import com.tx.txalmanac.dialog.HintDialog;
import com.tx.txalmanac.dialog.WhiteSettingDialog;
import com.tx.txalmanac.event.DayInfo;
import com.tx.txalmanac.event.ReminderState;
import com.tx.txalmanac.presenter.CalendarAlarmView;
import com.tx.txalmanac.presenter.CalendarPresenterImpl;
import com.tx.txalmanac.enums.RemindHandleType;
import com.tx.txalmanac.utils.AlarmCanceller;
import com.tx.txalmanac.utils.AlarmUtils;
import com.tx.txalmanac.utils.CalendarUtils;
import com.tx.txalmanac.utils.CustomPopWindow;
import com.tx.txalmanac.utils.LunarPickerHelper;
import com.tx.txalmanac.widget.pulldownrefresh.CustomListView;
import com.tx.txalmanac.widget.pulldownrefresh.OnRefreshListener;
import com.wnl.manac.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 提醒首页
 */
public class RemindMainListActivity extends BaseMVPActivity<CalendarPresenterImpl> implements View.OnClickListener, CalendarView.b, ItemLongClickListener,CalendarAlarmView {

    /**
     * Header button that starts AddBianqianActivity. initView gives it the add icon and makes it
     * visible.
     */
    @BindView(R.id.iv_header_right2)
    ImageView mIvRightAdd;
    @BindView(R.id.calendarView)
    com.haibin.calendarview.CalendarView mCalendarView;
    @BindView(R.id.listView)
    CustomListView mLv;
    /**
     * Inflated once in initView and reused as the content of every long-press popup; its edit,
     * detail and delete buttons send their clicks to onClick.
     */
    private View popupLayout;
    /**
     * Rebuilt on each long press in onLongClick; onClick dismisses it before acting on a popup
     * button.
     */
    private CustomPopWindow popWindow;
    RemindAdapter2 adapter;
    /**
     * Alarms from the presenter's last delivery, patched by id in handleRemindChange. The per-day
     * lists in monthEventCache are derived from it, so they go stale whenever it changes.
     */
    private List<AlarmBean> alarmList = new ArrayList<>();
    /**
     * Keyed by the int mCalendarView.a returns for a date. Each value holds seven DayInfo, one per
     * consecutive day starting at the block's first date, as built by buildWeekEvents.
     * loadEventsAround trims it once it holds more than five keys.
     */
    private Map<Integer, List<DayInfo>> monthEventCache = new HashMap<>();
    /**
     * Date-only picker built in initData and shown when the adapter reports action 2.
     */
    TimePickerView timePicker;
    /**
     * Working date. The picker, the date-click callback and the today button write it, the list
     * header is drawn from it, and showAlarms rebuilds around it. Its months are zero-based, while
     * the selected fields hold one-based months.
     */
    Calendar calendar;
    /**
     * Selected date with a one-based month, as the calendar view uses; handleRemindChange rebuilds
     * the blocks around it.
     */
    int selectedYear = 0;
    int selectedMonth = 0;
    int selectedDay = 0;
    /**
     * Today's date, captured in onResume; the click callback a compares against it to hide or show
     * the back-to-today button.
     */
    private int currentMonth, currentYear, currentDay;
    /**
     * Holiday marker lists per year, as passed to showCalendar. Because it is a SparseArray,
     * iteration runs in ascending year order.
     */
    private SparseArray<List<com.haibin.calendarview.Calendar>> schemeCache = new SparseArray<>();
    /**
     * Flattened contents of schemeCache, rebuilt in full on each showCalendar and handed to the
     * calendar view.
     */
    private List<com.haibin.calendarview.Calendar> schemeDates = new ArrayList<>();

    /**
     * Alarm attached to the row last long-pressed; the edit, detail and delete popup buttons act
     * on it.
     */
    AlarmBean selectedAlarm;

    /**
     * Passed to the first presenter refresh in initView, and set to false once showAlarms delivers
     * data.
     */
    private boolean firstLoad = true;

    @Override
    public int getLayoutId() {
        return R.layout.activity_remind_main_list;
    }

    @Override
    protected CalendarPresenterImpl createPresenter() {
        return new CalendarPresenterImpl();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Registering here lets updateRemindList and remindChangeBg receive events; onDestroy
        // undoes it.
        EventBus.getDefault().register(this);

        // Starts at the current moment. initView reads this field, so it has to be set before
        // initView runs.
        calendar = Calendar.getInstance();
        LunarPickerHelper loader = new LunarPickerHelper();
        TimePickerConfig config = new TimePickerConfig();
        // Hour and minute columns are turned off, so only the picked day matters in the returned
        // date.
        config.setNeedHour(false);
        config.setNeedMinute(false);

        config.setShowToday(true);
        timePicker = loader.createPicker(context, calendar, config, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                 // A picked date becomes the working date and the list header is redrawn from it.
                 // selectToday then moves the calendar view and the list to that day.
                 calendar.setTime(date);
                if (adapter != null) {
                    adapter.setCalendar(calendar);
                     adapter.refreshDateHeader(mLv);
                }
                selectToday();
            }
        });
    }

    /**
     * Moves the selection and the calendar view to the date in calendar and loads events around
     * it with refresh.
     */
    final void selectToday() {
        // Months are taken one-based (Calendar.MONTH + 1) because the calendar view and
        // loadEventsAround use one-based months; a Calendar.MONTH of 0 becomes month 1. Passing
        // true to loadEventsAround replaces the list with this day's reminders.
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        selectedYear = year;
        selectedMonth = month;
        selectedDay = day;
        mCalendarView.a(year, month, day);
        loadEventsAround(year, month, day, true);
    }

    @Override
    public void initView() {
        // The header line is hidden and the add button shown. The today button (mIvRight) gets its
        // icon but stays hidden until the selection moves away from the date the screen opened
        // with.
        ViewUtils.hide(new View[]{mViewHeaderLine});
        ViewUtils.show(mIvRightAdd);
        mIvRightAdd.setImageResource(R.mipmap.add_remind);
        mIvRight.setImageResource(R.mipmap.icon_today);
        // Both buttons get 15dp padding except on the sides facing each other, which get 7dp; at a
        // density of 2 that is 30 and 14 pixels.
        int paddingTB = DensityUtils.dp2px(context, 15.0f);
        int paddingNormalLeft = DensityUtils.dp2px(context, 7.0f);
        mIvRightAdd.setPadding(paddingNormalLeft, paddingTB, paddingTB, paddingTB);
        mIvRight.setPadding(paddingTB, paddingTB, paddingNormalLeft, paddingTB);
        ViewUtils.hide(new View[]{mIvRight});
        mCalendarView.c(0);
        // Paging is switched off, so only pull-to-refresh remains, and a pull asks the presenter
        // to refresh with true.
        mLv.setLoadMoreEnabled(false);
        mLv.setRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                ((CalendarPresenterImpl) presenter).refresh(true);
             }
        });
        // The list hands its header view to this callback, and bindAddMenu wires that view's five
        // add-menu entries to onClick.
        mLv.setHeaderCallback(new HeaderCallback2() {
            @Override
            public void onAction(int action, Object o) {
                View view = (View) o;
                bindAddMenu(view);
            }
        });
        mTvTitle.setText("提醒");
        // The popup layout is inflated without a parent; its three buttons route to the tv_edit,
        // tv_detail and tv_delete cases of onClick.
        popupLayout = LayoutInflater.from(context).inflate(R.layout.layout_remind_delete_window, null);
        TextView mTvEdit = popupLayout.findViewById(R.id.tv_edit);
        TextView mTvDetail = popupLayout.findViewById(R.id.tv_detail);
        TextView mTvDelete = popupLayout.findViewById(R.id.tv_delete);
        mTvEdit.setOnClickListener(this);
        mTvDetail.setOnClickListener(this);
        mTvDelete.setOnClickListener(this);
        // The adapter shares alarmList and the list view; long presses come back through
        // onItemLongClick.
        adapter = new RemindAdapter2(context, alarmList,mLv);
        adapter.setLongClickListener(this);
        adapter.setActionListener(new HeaderCallback2() {
            @Override
            public void onAction(int action, Object o) {
                // Action 1 with a ReminderState payload asks the presenter to save that state, and
                // action 2 opens the date picker. Other actions, and action 1 with another
                // payload, do nothing.
                if (action == 1) {
                    if (o instanceof ReminderState) {
                        ReminderState reminderState = (ReminderState) o;
                        ((CalendarPresenterImpl) presenter).saveAlarm(reminderState);
                    }
                } else if (action == 2) {
                    if (timePicker != null) {
                        timePicker.show();
                    }
                }
            }
        });
        mLv.bindAdapter(adapter);
        // The selection starts from the working date created in initData.
        selectedYear = calendar.get(Calendar.YEAR);
        selectedMonth = calendar.get(Calendar.MONTH) + 1;
        selectedDay = calendar.get(Calendar.DAY_OF_MONTH);
        mCalendarView.setOnDateSelectedListener(this);
        // Snapshot of the day the screen opened. oldYear, oldMonth and oldDay stay fixed for every
        // later callback. finalC is a single mutable Calendar that each callback overwrites.
        Calendar c = Calendar.getInstance();
        int todayYear = c.get(Calendar.YEAR);
        int todayMonth = c.get(Calendar.MONTH) + 1;
        int todayDay = c.get(Calendar.DAY_OF_MONTH);
        final Calendar finalC = c;
        final int oldYear = selectedYear;
        final int oldMonth = selectedMonth;
        final int oldDay = selectedDay;
        // The callback brings a start date and a today date. The selected fields, the working
        // date and the list header take the today date. The seven days from the start date (that
        // day plus the next six) are checked against the date the screen opened with to decide
        // whether the back-to-today button shows.
        mCalendarView.a(new j() {
            @Override
            public void a(int selectYear, int selectMonth, int selectDay, com.haibin.calendarview.Calendar today) {
                selectedYear = today.getYear();
                selectedMonth = today.getMonth();
                selectedDay = today.getDay();
                calendar.set(selectedYear, selectedMonth - 1, selectedDay);
                if (adapter != null) {
                    adapter.setCalendar(calendar);
                    adapter.refreshDateHeader(mLv);
                }
                finalC.set(Calendar.YEAR, selectYear);
                finalC.set(Calendar.MONTH, selectMonth - 1);
                finalC.set(Calendar.DAY_OF_MONTH, selectDay);
                boolean isGetIt = false;
                //依次检查这七天
                boolean isTodayShow = false;
                // The start date and the six days after it; the one equal to today's date
                // loads events with refresh.
                for (int i = 0; i < 7; i++) {
                    int y = finalC.get(Calendar.YEAR);
                    int m = finalC.get(Calendar.MONTH) + 1;
                    int d = finalC.get(Calendar.DAY_OF_MONTH);
                    // When the day the screen opened lies in this window, the back-to-today button
                    // hides if that day is also the selected today date, and shows if another date
                    // is selected.
                    if (oldYear == y && oldMonth == m && oldDay == d) {
                        isTodayShow = true;
                        if (selectedYear == oldYear && selectedMonth == oldMonth && selectedDay == oldDay) {
                            ViewUtils.hide(new View[]{mIvRight});
                        } else {
                            ViewUtils.show(mIvRight);
                         }
                    }
                    com.haibin.calendarview.Calendar tem = new com.haibin.calendarview.Calendar();
                    tem.setYear(y);
                    tem.setMonth(m);
                    tem.setDay(d);
                    if (CalendarUtils.isSameDay(tem, today)) {
                        isGetIt = true;
                        loadEventsAround(y, m, d, true);
                     }
                    // Calendar.add rolls across month and year ends; a start on the 29th of a
                    // 31-day month covers the 29th through the 4th of the next month.
                    finalC.add(Calendar.DATE, 1);
                }
                // The opened day is not among the seven, so the button shows.
                if (!isTodayShow) {
                    ViewUtils.show(mIvRight);
                 }
                // When the today date falls outside the window, the blocks around the start date
                // are still built and cached. Because refresh is false, the list is left as it is.
                if (!isGetIt) {
                    loadEventsAround(selectYear, selectMonth, selectDay, false);
                }
                // A March start requests the previous year's holidays and an October start the
                // next year's, each only when g_3 has nothing for that year. The request passes
                // multi as false, so showCalendar does not chain another request.
                if (selectMonth == 3) {
                    List<com.haibin.calendarview.Calendar> schemes = com.haibin.calendarview.c.g_3.get(selectYear - 1);
                    if (schemes == null || schemes.size() == 0) {
                        presenter.loadHolidays(selectYear - 1, selectMonth, 1, false, selectYear);
                     }
                }
                if (selectMonth == 10) {
                    List<com.haibin.calendarview.Calendar> schemes = com.haibin.calendarview.c.g_3.get(selectYear + 1);
                    if (schemes == null || schemes.size() == 0) {
                        presenter.loadHolidays(selectYear + 1, selectMonth, 1, false, selectYear);
                     }
                }
            }
        });

        // The alarm refresh and today's holiday load start here. The holiday call passes multi as
        // true, which lets showCalendar request the neighbouring year for a March or October
        // start.
        LoadingUtils.show(context);
        presenter.refresh(firstLoad);
        presenter.loadHolidays(todayYear, todayMonth, todayDay, true, todayYear);

        //白名单判断
        if (PreferenceUtils.getInstance().getInt("remind_setting") == 0) {
            // Runs only while the remind_setting preference reads 0. The hint dialog shows at most
            // once per calendar day: today's yyyy-MM-dd string is compared with the one saved last
            // time, and the new string is saved once the dialog has shown, 500 ms after setup.
            String sysTime = DateUtils.getCurrentTime("yyyy-MM-dd");
            String saveTime = PreferenceUtils.getInstance().getString("white_setting_time");
            if (!sysTime.equals(saveTime)) {
                final String finalSysTime = sysTime;
                mLv.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        WhiteSettingDialog dialog = new WhiteSettingDialog(context);
                        dialog.setHintText("择吉万年历");
                        dialog.show();
                        PreferenceUtils.getInstance().putString("white_setting_time",finalSysTime);
                    }
                }, 500L);
            }

        }
    }

    /**
     * Shows the day's reminders from an already built block and never builds one. When
     * monthEventCache lacks the block for this date, the list is emptied instead.
     */
    public void loadDate(int year, int month, int day) {
        if (mCalendarView != null) {
            com.haibin.calendarview.Calendar c = new com.haibin.calendarview.Calendar();
            c.setYear(year);
            c.setMonth(month);
            c.setDay(day);
            // The block key and the block's first day come from the calendar view. The day's index
            // in the block is the whole-day gap between the two midnights; a first day on the 2nd
            // and a selected day on the 5th give index 3.
            int position = mCalendarView.a(c);
            com.haibin.calendarview.Calendar center = mCalendarView.d(position);
            Calendar selectCalendar = Calendar.getInstance();
            List<DayInfo> cache = monthEventCache.get(position);
            if (cache != null) {
                if (adapter != null) {
                    selectCalendar.set(Calendar.YEAR, year);
                    selectCalendar.set(Calendar.MONTH, month - 1);
                    selectCalendar.set(Calendar.DAY_OF_MONTH, day);
                    selectCalendar.set(Calendar.HOUR_OF_DAY, 0);
                    selectCalendar.set(Calendar.MINUTE, 0);
                    selectCalendar.set(Calendar.SECOND, 0);
                    selectCalendar.set(Calendar.MILLISECOND, 0);
                    long time = selectCalendar.getTimeInMillis();
                    selectCalendar.set(Calendar.YEAR, center.getYear());
                    selectCalendar.set(Calendar.MONTH, center.getMonth() - 1);
                    selectCalendar.set(Calendar.DAY_OF_MONTH, center.getDay());
                    selectCalendar.set(Calendar.HOUR_OF_DAY, 0);
                    selectCalendar.set(Calendar.MINUTE, 0);
                    selectCalendar.set(Calendar.SECOND, 0);
                    selectCalendar.set(Calendar.MILLISECOND, 0);
                    long t = selectCalendar.getTimeInMillis();
                    int l = (int) ((time - t) / (24 * 60 * 60 * 1000L));
                    // An index past the end of the block leaves the list as it was.
                    if (l < cache.size()) {
                        adapter.setAlarms(cache.get(l).getAlarms());
                        adapter.notifyDataSetChanged();
                    }
                }
            } else {
                if (adapter != null) {
                    adapter.setAlarms((List<AlarmBean>) null);
                    adapter.notifyDataSetChanged();
                 }
            }

        }
    }

    /**
     * Each of the five entries routes to onClick, which maps the entry's layout id to the screen
     * it starts.
     */
    private void bindAddMenu(View addMenu) {
        View layoutRichengMenu = addMenu.findViewById(R.id.layout_richeng);
        View layoutBirthdayMenu = addMenu.findViewById(R.id.layout_birthday);
        View layoutDaibanMenu = addMenu.findViewById(R.id.layout_daiban);
        View layoutBeiWangLuMenu = addMenu.findViewById(R.id.layout_beiwanglu);
        View layoutAlarmMenu = addMenu.findViewById(R.id.layout_naozhong);
        layoutRichengMenu.setOnClickListener(this);
        layoutBirthdayMenu.setOnClickListener(this);
        layoutDaibanMenu.setOnClickListener(this);
        layoutBeiWangLuMenu.setOnClickListener(this);
        layoutAlarmMenu.setOnClickListener(this);
    }

    /**
     * The adapter receives the change first, then alarmList is patched by id. Every cached block
     * is dropped, because blocks were built from the old list, and the blocks around the selected
     * date are rebuilt and shown. With no alarms left, the list is simply emptied. A handle value
     * other than add, edit or delete still reaches the adapter and the rebuild.
     */
    private void handleRemindChange(AlarmBean alarm, int handleValue) {
        if (adapter != null) {
            adapter.dispatchRemindAction(alarm, handleValue);
         }
        if (handleValue == RemindHandleType.ADD.getType()) {
            addAlarmIfAbsent(alarm, alarmList);
        } else if (handleValue == RemindHandleType.EDIT.getType()) {
            replaceAlarm(alarm, alarmList);
            mCalendarView.b();
        } else if (handleValue == RemindHandleType.DELETE.getType()) {
            removeAlarm(alarm, alarmList);
            mCalendarView.b();
        }
        if (alarmList.size() > 0) {
            monthEventCache.clear();
            loadEventsAround(selectedYear, selectedMonth, selectedDay, true);
        } else {
            monthEventCache.clear();
            if (adapter != null) {
                adapter.setAlarms((List<AlarmBean>) null);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Only the first entry with the same id is replaced. The new bean takes the old one's server
     * id, id and uid and is appended at the end, so list order changes. With no match the list is
     * untouched.
     */
    private void replaceAlarm(AlarmBean newAlarm, List<AlarmBean> list) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getId() == newAlarm.getId()) {
                AlarmBean removeAlarm = list.remove(i);
                newAlarm.setServerAlarmId(removeAlarm.getServerAlarmId());
                newAlarm.setId(removeAlarm.getId());
                newAlarm.setUid(removeAlarm.getUid());
                list.add(newAlarm);
                break;
             }
        }
    }

    /**
     * An alarm whose id is already present is skipped, so a repeated add leaves a single entry.
     */
    private void addAlarmIfAbsent(AlarmBean newAlarm, List<AlarmBean> list) {
        boolean isHave = false;
        for (AlarmBean alarm : list) {
            if (newAlarm.getId() == alarm.getId()) {
                isHave = true;
                break;
            }
        }
        if (!isHave) {
            list.add(newAlarm);
        }
    }

    /**
     * Removes at most one entry, the first whose id matches.
     */
    public void removeAlarm(AlarmBean alarm, List<AlarmBean> list) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getId() == alarm.getId()) {
                list.remove(i);
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initData, so the destroyed activity gets no further
        // events.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Handles the alarm as deleted. AlarmUtils.cancelAlarm runs for it, and the local list and
     * cache are updated through handleRemindChange. A delete event tagged with this class name is
     * then posted for other screens; updateRemindList here skips it.
     */
    @Override
    public void onAlarmLoaded(AlarmBean alarmBean) {
        LoadingUtils.dismiss();
        AlarmUtils.cancelAlarm(context, alarmBean);
        handleRemindChange(alarmBean, RemindHandleType.DELETE.getType());
        RemindChangeEvent event = new RemindChangeEvent();
        //删除该提醒
        event.setAlarmBean(alarmBean);

        event.setHandleType(RemindHandleType.DELETE.getType());
        event.setFromByClassName(getClass().getName());
        EventBus.getDefault().post(event);
    }

    @Override
    public void hideLoading() {
        LoadingUtils.show(context);
    }

    @Override
    public void showError(int errorCode, String errorMsg) {
        LoadingUtils.dismiss();
        ToastUtils.show(context, errorMsg);
    }

    @Override
    public void onLoadFinish() {
    }

    /**
     * Replaces alarmList in full and ends the first-load state. With alarms present, the cache is
     * dropped and rebuilt around the working date, which also refreshes the list. With none, the
     * adapter gets the now-empty alarmList itself. Either way the unhandled count is recomputed
     * first.
     */
    @Override
    public void showAlarms(List<AlarmBean> alarms) {
        firstLoad = false;
        LoadingUtils.dismiss();
        alarmList.clear();
        alarmList.addAll(alarms);
        if (alarmList.size() == 0) {
            monthEventCache.clear();
            refreshRemindCount();
            if (adapter != null) {
                adapter.setAlarms(alarmList);
                adapter.notifyDataSetChanged();
            }
        } else {
            refreshRemindCount();

            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            monthEventCache.clear();
            loadEventsAround(year, month, day, true);
         }
    }

    /**
     * Counts type-7 alarms that are neither open (isOpen 1) nor closed with daiban_show 0. A
     * type-7 item with isOpen 0 and daiban_show 1 counts; one with isOpen 1 does not. The count
     * goes to the adapter.
     */
    private void refreshRemindCount() {
        int unhandled = 0;
        for (AlarmBean item : alarmList) {
            if (item.getType() == 7) {
                if (!((item.getType() == 7 && item.getIsOpen() == 1) ||
                        (item.getType() == 7 && item.getIsOpen() == 0 && item.getDaiban_show() == 0)))
                {
                    unhandled++;
                 }
            }
        }
        if (adapter != null) {
            adapter.setUnhandledCount(unhandled);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showCalendarError(int errorCode, String errorMsg) {
        LoadingUtils.dismiss();
        ToastUtils.show(context, errorMsg);
    }

    @Override
    public void showDeleteError(int errorCode, String errorMsg) {
        LoadingUtils.dismiss();
        ToastUtils.show(context, errorMsg);
    }

    /**
     * Each call stores allSchemes for its year in g_3 and schemes in schemeCache, then rebuilds
     * schemeDates from every cached year, so markers from earlier years stay on the calendar.
     * Because the method is synchronized, overlapping deliveries rebuild schemeDates one at a
     * time.
     */
    @Override
    public synchronized void showCalendar(List<com.haibin.calendarview.Calendar> schemes, List<com.haibin.calendarview.Calendar> allSchemes, int year, int startMonth, int startDate, boolean multi, int today) {
        com.haibin.calendarview.c.g_3.put(year, allSchemes);
        // With multi set, a March start also fetches the previous year and an October start the
        // next year, each only when g_3 has no list for that year. These requests pass multi as
        // false, so they stop there.
        if (multi) {
            if (startMonth == 3) {
                List<com.haibin.calendarview.Calendar> schemes2 = com.haibin.calendarview.c.g_3.get(year - 1);
                if (schemes2 == null || schemes2.size() == 0) {
                    this.presenter.loadHolidays(year - 1, startMonth, startDate, false, today);
                 }
            }
            if (startMonth == 10) {
                List<com.haibin.calendarview.Calendar> schemes2 = com.haibin.calendarview.c.g_3.get(year + 1);
                if (schemes2 == null || schemes2.size() == 0) {
                    this.presenter.loadHolidays(year + 1, startMonth, startDate, false, today);
                 }
            }
        }
        schemeCache.put(year, schemes);
        schemeDates.clear();
        // SparseArray.valueAt walks keys in ascending order, so schemeDates lists the earliest
        // year first.
        int count = schemeCache.size();
        for (int i = 0; i < count; i++) {
            List<com.haibin.calendarview.Calendar> item = schemeCache.valueAt(i);
            schemeDates.addAll(item);
        }
        mCalendarView.setSchemeDate(schemeDates);
    }

    /**
     * Returns the view's current bounds on screen, or null when the view is null or
     * getLocationOnScreen throws a NullPointerException. onLongClick skips the popup on null.
     */
    public Rect getViewScreenRect(View view) {
        Rect outRect = null;
        if (view != null) {
            int[] location = new int[2];
            try {
                view.getLocationOnScreen(location);
            } catch (NullPointerException e) {
                return outRect;
             }
            outRect = new Rect();
            outRect.left = location[0];
            outRect.top = location[1];
            outRect.right = outRect.left + view.getWidth();
            outRect.bottom = outRect.top + view.getHeight();
         }
        return outRect;
    }

    /**
     * Loads three consecutive seven-day blocks and builds any that monthEventCache lacks: the
     * block keyed for the given date, the one before it (key minus one, starting seven days
     * earlier) and the one after it (key plus one, starting seven days later). Their marker
     * entries go to the calendar view. With refresh set, the given day's entry in the middle block
     * replaces the list.
     */
    @SuppressLint("DefaultLocale")
    private void loadEventsAround(int year, int month, int day, boolean refresh) {
        // yesterday is a scratch Calendar reused for every step. buildWeekEvents also overwrites
        // it, so each later step resets its date from center first.
        Calendar yesterday = Calendar.getInstance();
        int curr_year = yesterday.get(Calendar.YEAR);
        int curr_month = yesterday.get(Calendar.MONTH) + 1;
        com.haibin.calendarview.Calendar item = new com.haibin.calendarview.Calendar();
        item.setYear(year);
        item.setMonth(month);
        item.setDay(day);
        // Returns before any work when the calendar view is not bound.
        if (mCalendarView == null) {
            return;
        }
        // The key and the block's first day both come from the calendar view; center is the first
        // day that buildWeekEvents fills, not the middle day.
        int weekIndex = mCalendarView.a(item);
        com.haibin.calendarview.Calendar center = mCalendarView.d(weekIndex);
        yesterday.set(Calendar.YEAR, center.getYear());
        yesterday.set(Calendar.MONTH, center.getMonth() - 1);
        yesterday.set(Calendar.DAY_OF_MONTH, center.getDay());
        if (!monthEventCache.containsKey(weekIndex)) {
            buildWeekEvents(yesterday, weekIndex, center.getYear(), center.getMonth(), center.getDay());
         }
        List<DayInfo> events = new ArrayList<>();
        List<DayInfo> keyEvents = monthEventCache.get(weekIndex);
        if (keyEvents != null) {
            events.addAll(keyEvents);
            if (refresh && adapter != null) {
                yesterday.set(Calendar.YEAR, year);
                yesterday.set(Calendar.MONTH, month - 1);
                yesterday.set(Calendar.DAY_OF_MONTH, day);
                yesterday.set(Calendar.HOUR_OF_DAY, 0);
                yesterday.set(Calendar.MINUTE, 0);
                yesterday.set(Calendar.SECOND, 0);
                yesterday.set(Calendar.MILLISECOND, 0);
                //获取当天的时间
                long time = yesterday.getTimeInMillis();
                //获取当前中心的日期
                yesterday.set(Calendar.YEAR, center.getYear());
                yesterday.set(Calendar.MONTH, center.getMonth() - 1);
                yesterday.set(Calendar.DAY_OF_MONTH, center.getDay());
                yesterday.set(Calendar.HOUR_OF_DAY, 0);
                yesterday.set(Calendar.MINUTE, 0);
                yesterday.set(Calendar.SECOND, 0);
                yesterday.set(Calendar.MILLISECOND, 0);
                long t = yesterday.getTimeInMillis();
                // The whole days between the block's first midnight and the given day's midnight
                // pick the entry; a first day on the 2nd and a given day on the 5th give index 3.
                int l = (int) ((time - t) / (24 * 60 * 60 * 1000L));
                if (l < keyEvents.size()) {
                    adapter.setAlarms(keyEvents.get(l).getAlarms());
                    adapter.notifyDataSetChanged();
                }
            }
        }
        // Previous block: key minus one, with its first day seven days before center; reused from
        // the cache when present.
        weekIndex -= 1;
        yesterday.set(Calendar.YEAR, center.getYear());
        yesterday.set(Calendar.MONTH, center.getMonth() - 1);
        yesterday.set(Calendar.DAY_OF_MONTH, center.getDay());
        yesterday.add(Calendar.DATE, -7);
        int preWeekYear = yesterday.get(Calendar.YEAR);
        int preWeekMonth = yesterday.get(Calendar.MONTH) + 1;
        int preWeekDay = yesterday.get(Calendar.DAY_OF_MONTH);
        if (!monthEventCache.containsKey(weekIndex)) {
            keyEvents = buildWeekEvents(yesterday, weekIndex, preWeekYear, preWeekMonth, preWeekDay);
        } else {
            keyEvents = monthEventCache.get(weekIndex);
        }
        events.addAll(keyEvents);
        // Adding 2 undoes the earlier minus one, so this is key plus one, starting seven days
        // after center.
        weekIndex += 2;
        yesterday.set(Calendar.YEAR, center.getYear());
        yesterday.set(Calendar.MONTH, center.getMonth() - 1);
        yesterday.set(Calendar.DAY_OF_MONTH, center.getDay());
        yesterday.add(Calendar.DATE, 7);
        int nextWeekYear = yesterday.get(Calendar.YEAR);
        int nextWeekMonth = yesterday.get(Calendar.MONTH) + 1;
        int nextWeekDay = yesterday.get(Calendar.DAY_OF_MONTH);
        if (!monthEventCache.containsKey(weekIndex)) {
            keyEvents = buildWeekEvents(yesterday, weekIndex, nextWeekYear, nextWeekMonth, nextWeekDay);
        } else {
            keyEvents = monthEventCache.get(weekIndex);
        }
        events.addAll(keyEvents);

        // A day carries a scheme only when at least one alarm matched it, so only those days get a
        // marker.
        List<com.haibin.calendarview.Calendar> calendars = new ArrayList<>();
        for (DayInfo temp : events) {
            if (temp.getScheme() != null) {
                calendars.add(temp.getScheme());
             }
        }
        mCalendarView.a(calendars);
        // Trims by dropping the smallest and the largest key; six keys 10 to 15 leave 11 to 14. A
        // block just used can be among those dropped, and it is rebuilt on the next call that
        // needs it.
        if (monthEventCache.size() > 5) {
            int max = -1;
            int min = -1;
            for (Map.Entry<Integer, List<DayInfo>> entry : monthEventCache.entrySet()) {
                int temp = entry.getKey();
                if (min == -1) {
                    min = temp;
                } else {
                    if (min > temp) {
                        min = temp;
                     }
                }
                if (max != -1) {
                    if (max < temp) {
                        max = temp;
                     }
                } else {
                    max = temp;
                }
             }
            monthEventCache.remove(min);
            monthEventCache.remove(max);
         }
    }


    /**
     * Builds seven DayInfo for consecutive days starting at year, month and day. Each alarm in
     * alarmList is matched against each day by its repeat string. The list is stored under key in
     * monthEventCache, replacing any earlier entry, and then returned. A day with no match gets an
     * empty alarm list and no scheme. The passed Calendar is used as scratch and is left at an
     * alarm's time.
     */
    private List<DayInfo> buildWeekEvents(Calendar yesterday, int key, int year, int month, int day) {
        List<DayInfo> events = new ArrayList<>();
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.set(Calendar.YEAR, year);
        mCalendar.set(Calendar.MONTH, month - 1);
        mCalendar.set(Calendar.DAY_OF_MONTH, day);

        // Calendar.add rolls over month and year ends, so a block starting on the 30th of a 30-day
        // month continues with the 1st of the next month.
        for (int i = 0; i < 7; i++) {
            if (i > 0) {
                mCalendar.add(Calendar.DAY_OF_MONTH, 1);
             }
            int item_year = mCalendar.get(Calendar.YEAR);
            int item_month = mCalendar.get(Calendar.MONTH) + 1;
            int item_day = mCalendar.get(Calendar.DAY_OF_MONTH);
            DayInfo dayInfo = new DayInfo();
            List<AlarmBean> itemAlarmList = new ArrayList<>();
            for (AlarmBean alarmBean : alarmList) {
                if ("不重复".equals(alarmBean.getRepeat())) {
                    //不重复
                    long createTime = alarmBean.getCreateTime();
                    // The comparison point is the block day at the creation time's clock time, so
                    // temp >= createTime holds exactly when the block day is on or after the
                    // creation day. For an alarm created at 14:30 on the 5th, the 5th passes and
                    // the 4th fails.
                    yesterday.setTimeInMillis(createTime);
                    int a_y = yesterday.get(Calendar.YEAR);
                    int a_m = yesterday.get(Calendar.MONTH) + 1;
                    int a_d = yesterday.get(Calendar.DAY_OF_MONTH);
                    yesterday.set(Calendar.YEAR, item_year);
                    yesterday.set(Calendar.MONTH, item_month - 1);
                    yesterday.set(Calendar.DAY_OF_MONTH, item_day);
                    long temp = yesterday.getTimeInMillis();
                    //之间的日期大于添加的日期
                    if (temp >= createTime) {
                        // A non-repeating alarm lands only on its creation day.
                        if ((a_y == item_year && a_m == item_month && a_d == item_day)) {
                            // The first matching alarm creates the day's marker; later matches
                            // only join the day's alarm list.
                            if (dayInfo.getScheme() == null) {
                                com.haibin.calendarview.Calendar temp2 = new com.haibin.calendarview.Calendar();
                                temp2.setYear(a_y);
                                temp2.setMonth(a_m);
                                temp2.setDay(a_d);
                                temp2.addScheme(2, 0xFFFFFF, "");
                                dayInfo.setScheme(temp2);
                            }
                            itemAlarmList.add(alarmBean);
                        }
                    }

                } else if ("按年重复".equals(alarmBean.getRepeat())) {
                    //按年重复
                    long createTime = alarmBean.getCreateTime();
                    yesterday.setTimeInMillis(createTime);
                    int a_m = yesterday.get(Calendar.MONTH) + 1;
                    int a_d = yesterday.get(Calendar.DAY_OF_MONTH);
                    yesterday.set(Calendar.YEAR, item_year);
                    yesterday.set(Calendar.MONTH, item_month - 1);
                    yesterday.set(Calendar.DAY_OF_MONTH, item_day);
                    long temp = yesterday.getTimeInMillis();
                    //之间的日期大于添加的日期
                    if (temp >= createTime) {
                        // Month and day of creation must both match, from the creation year on; an
                        // alarm created on the 15th of the third month appears on that month and
                        // day each year from then.
                        if ((item_month == a_m && a_d == item_day)) {
                            if (dayInfo.getScheme() == null) {
                                com.haibin.calendarview.Calendar temp2 = new com.haibin.calendarview.Calendar();
                                temp2.setYear(item_year);
                                temp2.setMonth(item_month);
                                temp2.setDay(a_d);
                                temp2.addScheme(2, 0xFFFFFF, "");
                                dayInfo.setScheme(temp2);
                            }
                            itemAlarmList.add(alarmBean);
                        }
                    }
                } else if ("按月重复".equals(alarmBean.getRepeat())) {
                    long createTime = alarmBean.getCreateTime();
                    yesterday.setTimeInMillis(createTime);
                    int a_d = yesterday.get(Calendar.DAY_OF_MONTH);
                    yesterday.set(Calendar.YEAR, item_year);
                    yesterday.set(Calendar.MONTH, item_month - 1);
                    yesterday.set(Calendar.DAY_OF_MONTH, item_day);
                    long temp = yesterday.getTimeInMillis();
                    //之间的日期大于添加的日期
                    if (temp >= createTime) {
                        // Only the day of the month must match, so an alarm created on the 31st
                        // shows only in months that have a 31st.
                        if ((a_d == item_day)) {
                            if (dayInfo.getScheme() == null) {
                                com.haibin.calendarview.Calendar temp2 = new com.haibin.calendarview.Calendar();
                                temp2.setYear(item_year);
                                temp2.setMonth(item_month);
                                temp2.setDay(item_day);
                                temp2.addScheme(2, 0xFFFFFF, "");
                                dayInfo.setScheme(temp2);
                            }
                            itemAlarmList.add(alarmBean);
                        }
                    }
                } else {
                    long createTime = alarmBean.getCreateTime();
                    yesterday.setTimeInMillis(createTime);
                    int a_y = yesterday.get(Calendar.YEAR);
                    int a_m = yesterday.get(Calendar.MONTH) + 1;
                    int a_d = yesterday.get(Calendar.DAY_OF_MONTH);
                    yesterday.set(Calendar.YEAR, item_year);
                    yesterday.set(Calendar.MONTH, item_month - 1);
                    yesterday.set(Calendar.DAY_OF_MONTH, item_day);
                    long temp = yesterday.getTimeInMillis();
                    //之间的日期大于添加的日期
                    if (temp >= createTime) {
                        // The repeat string must contain the weekday name that
                        // DateUtils.getWeekName gives for the block day. An empty or null repeat
                        // matches only for type 6, and then only on the creation day.
                        boolean isSameDay = false;
                        //获取当前是星期几
                        String wNow = DateUtils.getWeekName(yesterday.get(Calendar.DAY_OF_WEEK));
                        if (!TextUtils.isEmpty(alarmBean.getRepeat()) && alarmBean.getRepeat().contains(wNow)) {
                            isSameDay = true;
                        }
                        if (TextUtils.isEmpty(alarmBean.getRepeat()) && alarmBean.getType() == 6) {
                            if (a_y == item_year && a_m == item_month && a_d == item_day) {
                                isSameDay = true;
                            }
                        }
                        if (isSameDay) {
                            if (dayInfo.getScheme() == null) {
                                com.haibin.calendarview.Calendar temp2 = new com.haibin.calendarview.Calendar();
                                temp2.setYear(item_year);
                                temp2.setMonth(item_month);
                                temp2.setDay(item_day);
                                temp2.addScheme(2, 0xFFFFFF, "");
                                dayInfo.setScheme(temp2);
                             }
                            itemAlarmList.add(alarmBean);
                        }
                    }
                }
            }
            dayInfo.setAlarms(itemAlarmList);
            events.add(dayInfo);
        }
        monthEventCache.put(key, events);
        return events;
    }

    /**
     * Copies the new daiban_show value into the bean, redraws that row's check icon and recounts.
     * It then posts an ADD-type change event tagged with this class, so other screens update while
     * this one skips it.
     */
    @Override
    public void showAlarmStatus(boolean isSuccess, ReminderState state) {
        LoadingUtils.dismiss();
        state.getAlarmBean().setDaiban_show(state.getDaibanShow());
        if (adapter != null) {
            adapter.refreshCheckIcon(state.getPosition(), state.getAlarmBean());
         }
        refreshRemindCount();
        RemindChangeEvent event = new RemindChangeEvent();
        event.setFromByClassName(getClass().getName());
        event.setHandleType(RemindHandleType.ADD.getType());
        event.setAlarmBean(state.getAlarmBean());
        EventBus.getDefault().post(event);
    }

    /**
     * The adapter passes the pressed row view.
     */
    @Override
    public void onItemLongClick(Object o) {
        onLongClick((View) o);
    }

    /**
     * The row view carries its AlarmBean under R.id.itemView_tag. The popup starts at the row's
     * horizontal centre and moves 150dp left when that centre is in the right half; on a
     * 1080-pixel-wide screen at density 3, a centre of 800 gives x = 350. Vertically it sits at
     * the row's bottom edge when more than 170dp remains below the centre, and otherwise 150dp
     * above the centre.
     */
    public void onLongClick(final View view) {
        selectedAlarm = (AlarmBean) view.getTag(R.id.itemView_tag);
        Rect rect = getViewScreenRect(view);
        if (rect != null) {
            popWindow = new CustomPopWindow.PopupWindowBuilder(context).setView(popupLayout).create();
            int firstX = rect.left + view.getWidth() / 2;
            if (firstX > DensityUtils.getScreenWidth(context) / 2) {
                firstX -= DensityUtils.dp2px(context, 150.0f);
            }
            int firstY = rect.top + view.getHeight() / 2;
            int h = DensityUtils.dp2px(context, 150.0f);
            if (DensityUtils.getScreenHeight(context) - firstY > h + DensityUtils.dp2px(context, 20.0f)) {
                firstY += view.getHeight() / 2;
            } else {
                firstY -= h;
                 }
            popWindow.showAtLocation(view, 0, firstX, firstY);
         }
    }

    /**
     * The annotation binds only the two header buttons; the popup buttons and add-menu entries
     * reach this method through setOnClickListener in initView and bindAddMenu.
     */
    @OnClick({R.id.iv_header_right, R.id.iv_header_right2})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_edit:
                if (popWindow != null) {
                    popWindow.dismiss();
                 }
                if (selectedAlarm != null) {
                    AddBianqianActivity.startWithAlarm(RemindMainListActivity.this, selectedAlarm.getType(), selectedAlarm, 26);
                 }
                break;
            case R.id.tv_delete:
                if (popWindow != null) {
                    popWindow.dismiss();
                 }
                // Nothing is deleted until the dialog is confirmed. The confirm handler then reads
                // selectedAlarm and asks the presenter to delete it.
                if (selectedAlarm != null) {
                    final HintDialog dialog = new HintDialog(context);
                    dialog.setContent("您确定删除该提醒吗？");
                    dialog.setCancelListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.setConfirmListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();

                            if (selectedAlarm.getType() == 4) {
                                //闹钟需要取消循环闹钟
                                AlarmCanceller.getInstance(context).cancel(selectedAlarm.getId());
                            }

                            ((CalendarPresenterImpl) presenter).deleteAlarm(selectedAlarm);
                        }
                    });
                    dialog.show();
                }
                break;
            case R.id.tv_detail:
                if (popWindow != null) {
                    popWindow.dismiss();
                 }
                if (selectedAlarm != null) {
                    if (selectedAlarm.getType() == 6) {
                        //备忘录
                        BeiwangluDetailActivity.start(this.context,selectedAlarm);
                    } else {
                        ScheduleDetailActivity.start(this.context,selectedAlarm);
                    }
                }
                break;
            case R.id.iv_header_right:
                //切换回今天所在的界面
                ViewUtils.hide(new View[]{mIvRight});
                //重置日期
                calendar.setTimeInMillis(System.currentTimeMillis());
                // After the working date is reset to now, selectToday selects and loads today's
                // date.
                selectToday();
                break;
            // The add button and each add-menu entry start a list screen or an add screen with
            // their own type number.
            case R.id.iv_header_right2:
                AddBianqianActivity.start(this,1);
                break;
            case R.id.layout_richeng:
                RemindListActivity.startRemindList(this,1,0);
                break;
            case R.id.layout_birthday:
                RemindListActivity.startRemindList(this,5,0);
                break;
            case R.id.layout_daiban:
                AddBianqianActivity.start(this,7);
                break;
            case R.id.layout_beiwanglu:
                RemindListActivity.startRemindList(this,6,0);
                break;
            case R.id.layout_naozhong:
                RemindListActivity.startRemindList(this,4,0);
                break;
        }
    }

    /**
     * Events posted by this class carry its name and are skipped, so a change already applied here
     * is not applied twice. Other events go through handleRemindChange and a recount.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateRemindList(RemindChangeEvent event) {
        if (!getClass().getName().equals(event.getFromByClassName())) {
            handleRemindChange(event.getAlarmBean(), event.getHandleType());
            refreshRemindCount();
         }
    }

    /**
     * Copies the new background path onto each alarmList entry with the same id; a null bean does
     * nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void remindChangeBg(RemindChangeBgEvent event) {
        AlarmBean alarmBean = event.getAlarmBean();
        if (alarmBean != null) {
            for (AlarmBean item : alarmList) {
                if (item.getId() == alarmBean.getId()) {
                    item.setBgFilePath(alarmBean.getBgFilePath());
                 }
            }
         }
    }

    /**
     * Recomputes today's date on each resume, so the click callback compares against the current
     * day even if midnight passed while the screen was paused. It also starts the page timing that
     * onPause ends.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Calendar c = Calendar.getInstance();
        currentYear = c.get(Calendar.YEAR);
        currentMonth = c.get(Calendar.MONTH) + 1;
        currentDay = c.get(Calendar.DAY_OF_MONTH);
        StatService.onPageStart(this, "提醒页面");
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "提醒页面");
    }

    /**
     * Acts only on clicks. A clicked date becomes both the selection and the working date, and the
     * header is redrawn. The today button hides only when the date equals the day captured in
     * onResume. loadDate then shows that day from cached blocks without building new ones.
     */
    @Override
    public void a(com.haibin.calendarview.Calendar calendar, boolean isClick,   int otherMonthType,   int holidays) {
        if (isClick) {
            int year = calendar.getYear();
            int month = calendar.getMonth();
            int day = calendar.getDay();
            selectedYear = year;
            selectedMonth = month;
            selectedDay = day;
            this.calendar.set(Calendar.YEAR, year);
            this.calendar.set(Calendar.MONTH, month - 1);
            this.calendar.set(Calendar.DAY_OF_MONTH, day);
            if (adapter != null) {
                adapter.setCalendar(this.calendar);
                adapter.refreshDateHeader(mLv);
             }
            if (currentYear == year && currentMonth == month && currentDay == day) {
                ViewUtils.hide(new View[]{mIvRight});
            } else {
                ViewUtils.show(mIvRight);
             }
            loadDate(year, month, day);
         }
    }


}
