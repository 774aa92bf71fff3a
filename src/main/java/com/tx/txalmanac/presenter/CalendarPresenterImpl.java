/*
 * Presents the calendar screen's alarms and holiday markers. Logged out, alarms come from local
 * storage. Logged in, a loading refresh fetches straight from the server, while a quiet refresh
 * first looks for alarms stored under uid 0 and uploads them before reloading. Delete and save
 * follow the same login split as the alarm list presenter. Holiday loading runs LoadHolidaysTask,
 * which calls back into buildHolidayDays and buildHolidayRanges to turn holiday records into
 * calendar cells.
 */
package com.tx.txalmanac.presenter;

import android.os.Handler;
import android.text.TextUtils;

import com.dh.commonutilslib.AsyncUtils;
import com.dh.commonutilslib.DateUtils;
import com.haibin.calendarview.Calendar;
import com.tx.loginmodule.manager.LoginManager;
import com.tx.txalmanac.bean.AlarmBean;
import com.tx.txalmanac.bean.JiejiariBean;
import com.tx.txalmanac.event.ReminderState;
import com.tx.txalmanac.net.AlarmApi;
import com.tx.txalmanac.utils.AlmanacDataStore;

import java.util.ArrayList;
import java.util.List;

public class CalendarPresenterImpl extends BaseAlarmPresenter<CalendarAlarmView> implements AlarmFormPresenter {
    /**
     * Bound to the thread that builds the presenter; ParseAlarmsTask and SaveParsedAlarmsTask pass
     * it to AlarmParser.parseAlarm.
     */
    Handler handler = new Handler();

    @Override
    public void refresh(boolean showLoading) {
        // With showLoading true the server is queried directly. False runs LoadRemindersTask
        // first, which may upload uid-0 alarms before it chooses how to reload.
        if (showLoading) {
            if (LoginManager.getInstance().isLogin()) {
                fetchRemoteAlarms();
            } else {
                loadLocalAlarms();
            }
        } else if (LoginManager.getInstance().isLogin()) {
            AsyncUtils.run(new LoadRemindersTask(this));
        } else {
            loadLocalAlarms();
        }
    }

    final void loadLocalAlarms() {
        LoadLocalAlarmsTask loadLocalAlarmsTask = new LoadLocalAlarmsTask(this);
        addSubscription(AsyncUtils.run(loadLocalAlarmsTask));
    }

    /**
     * SyncAlarmsCallback either replaces uid-0 rows with the reply or, on error, reloads according
     * to the remind_flag preference.
     */
    void syncAlarms(List<AlarmBean> localAlarms) {
        SyncAlarmsCallback syncAlarmsCallback = new SyncAlarmsCallback(this);
        addSubscription(AlarmApi.uploadAlarms(localAlarms, syncAlarmsCallback));
    }

    final void fetchRemoteAlarms() {
        FetchAlarmsCallback callback = new FetchAlarmsCallback(this);
        addSubscription(AlarmApi.fetchAlarms(callback));
    }


    @Override
    public void deleteAlarm(AlarmBean alarm) {
        if (LoginManager.getInstance().isLogin()) {
            // Server id 0 means no request is sent and only local storage is changed.
            if (alarm.getServerAlarmId() == 0) {
                deleteLocalAlarm(alarm);
            } else {
                view.hideLoading();
                addSubscription(AlarmApi.deleteAlarm(alarm.getServerAlarmId(), new DeleteRemoteAlarmCallback(this, alarm)));
            }
        } else {
            deleteLocalAlarm(alarm);
        }
    }


    @Override
    public void saveAlarm(ReminderState change) {
        if (LoginManager.getInstance().isLogin()) {
            view.hideLoading();
            addSubscription(AlarmApi.updateDaibanShow(change.getAlarmBean().getServerAlarmId(), change.getPageIndex(), new SaveRemoteAlarmCallback(this, change)));
        } else {
            // Logged out, the page index is stored locally at once and the view gets false instead
            // of the true sent after a server success.
            AlmanacDataStore.updateDaibanShow(change.getPageIndex(), change.getAlarmBean().getId());
            view.showAlarmStatus(false, change);
        }
    }

    final void deleteLocalAlarm(AlarmBean alarm) {
        // Unlike the loads, this task is not registered with addSubscription.
        AsyncUtils.run(new DeleteAlarmWithFilesTask(this, alarm));
    }


    @Override
    public void loadHolidays(int year, int month, int day, boolean isCurrentAlarm, int type) {
        // The date values and the last two arguments are only carried through to showCalendar.
        AsyncUtils.run(new LoadHolidaysTask(this, year, month, day, isCurrentAlarm, type));
    }

    /**
     * Turns each record's d string into one calendar cell titled with the record's title. The
     * month is converted from Calendar's 0-based value to 1-based. A single java.util.Calendar is
     * reused, and setTime fully resets it on each iteration.
     */
    List<Calendar> buildHolidayDays(ArrayList<JiejiariBean> jiariList) {
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        List<Calendar> jiariList_all = new ArrayList<>();

        for (JiejiariBean jiaribean : jiariList) {
            calendar.setTime(DateUtils.parseDate(jiaribean.getD(), "yyyy-MM-dd"));
            Calendar scheme = new Calendar();
            scheme.setYear(calendar.get(java.util.Calendar.YEAR));
            scheme.setMonth(calendar.get(java.util.Calendar.MONTH) + 1);
            scheme.setDay(calendar.get(java.util.Calendar.DATE));
            scheme.setGregorianFestival(jiaribean.getTitle());
            jiariList_all.add(scheme);
        }
        return jiariList_all;
    }

    /**
     * Expands each record that has both start_time and end_time into one rest-day cell per day;
     * records missing either are skipped. The day count is (end - start) / 86400000 + 1, so a
     * start of 2020-01-01 and an end of 2020-01-03 give 3 cells.
     */
    List<Calendar> buildHolidayRanges(ArrayList<JiejiariBean> jiariList, int year) {
        List<Calendar> holidays = new ArrayList<>();
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        for (JiejiariBean bean : jiariList) {
            String startDate = bean.getStart_time();
            String endDate = bean.getEnd_time();
            if (!TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate)) {
                long startTime = DateUtils.parseMillis(startDate, "yyyy-MM-dd");
                long endTime = DateUtils.parseMillis(endDate, "yyyy-MM-dd");
                long between = (endTime - startTime) / 86400000 + 1;
                // Only the month and day of the start survive this format. The year is supplied
                // below, so ranges are laid into the requested year rather than the year in
                // start_time.
                String title = DateUtils.format(startTime,"MM月dd日");
                // A 元旦 record is expanded only when the year of its d date equals the requested
                // year; otherwise it adds nothing.
                if ("元旦".equals(bean.getTitle())) {
                    calendar.setTime(DateUtils.parseDate(bean.getD(), "yyyy-MM-dd"));
                    int _tmpYear = calendar.get(java.util.Calendar.YEAR);
                    if (_tmpYear == year) {
                        // A December start is placed in the previous year. With year 2021 and a
                        // start of 12月31日, the first cell is 2020-12-31, and calendar.add carries
                        // the later days into 2021.
                        if (title.contains("12月")) {
                            calendar.setTime(DateUtils.parseDate(String.format("%1$s年%2$s", String.valueOf(_tmpYear - 1), title), "yyyy年MM月dd日"));
                            holidays.add(toCalendarDay(calendar));
                            // Adds between - 1 further days after the first cell. Each step uses
                            // DAY_OF_MONTH, so month and year roll over.
                            for (int i = 0; i < between - 1; i++) {
                                calendar.add(java.util.Calendar.DAY_OF_MONTH, 1);
                                holidays.add(toCalendarDay(calendar));
                            }
                        } else {
                            calendar.setTime(DateUtils.parseDate(String.format("%1$s年%2$s", String.valueOf(_tmpYear), title), "yyyy年MM月dd日"));
                            holidays.add(toCalendarDay(calendar));
                            for (int i = 0; i < between - 1; i++) {
                                calendar.add(java.util.Calendar.DAY_OF_MONTH, 1);
                                holidays.add(toCalendarDay(calendar));
                            }
                        }
                    }
                } else {
                    calendar.setTime(DateUtils.parseDate(String.format("%1$s年%2$s", String.valueOf(year), title), "yyyy年MM月dd日"));
                    holidays.add(toCalendarDay(calendar));
                    for (int i = 0; i < between - 1; i++) {
                        calendar.add(java.util.Calendar.DAY_OF_MONTH, 1);
                        holidays.add(toCalendarDay(calendar));
                    }
                }
            }
        }
        return holidays;
    }

    /**
     * Builds a cell for the calendar's current date, marked 休 both as an added scheme and as the
     * main scheme text.
     */
    private Calendar toCalendarDay(java.util.Calendar calendar) {
        Calendar scheme = new Calendar();
        scheme.setYear(calendar.get(java.util.Calendar.YEAR));
        scheme.setMonth(calendar.get(java.util.Calendar.MONTH) + 1);
        scheme.setDay(calendar.get(java.util.Calendar.DATE));
        scheme.addScheme(1, -1, "休");
        scheme.setScheme("休");
        return scheme;
    }

}
