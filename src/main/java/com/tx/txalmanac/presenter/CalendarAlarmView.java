package com.tx.txalmanac.presenter;

import com.haibin.calendarview.Calendar;
import com.tx.txalmanac.bean.AlarmBean;
import com.tx.txalmanac.event.ReminderState;

import java.util.List;

/**
 * View interface for the calendar alarm display.
 */
public interface CalendarAlarmView extends AlarmContract {

    /**
     * Show calendar with alarm dates.
     * 
     */
    void showCalendar(List<Calendar> devDatas, List<Calendar> localData, int firstDay, int time, int queryFirstDay, boolean year, int month);

    /**
     * Show error message.
     * 
     * @param errorCode error code
     * @param errorMsg Error message to display
     */
    void showError(int errorCode, String errorMsg);

    /**
     * Alarm loaded.
     */
    void onAlarmLoaded(AlarmBean alarm);

    /**
     * Show the alarm list.
     */
    void showAlarms(List<AlarmBean> alarms);

    /**
     * Show the alarm state.
     */
    void showAlarmStatus(boolean triggerAlarm, ReminderState alarmState);

    /**
     * Show delete error message.
     */
    void showDeleteError(int errorCode, String errorMsg);

    /**
     * Show calendar error message.
     */
    void showCalendarError(int errorCode, String errorMsg);

    /**
     * Hide loading indicator.
     */
    void hideLoading();
}
