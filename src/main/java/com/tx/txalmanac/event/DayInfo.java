/*
 * Holds one calendar day in three mutable fields: the day's Calendar, a second Calendar for its
 * scheme marking, and the AlarmBean reminders on that day. Fields are set and read through plain
 * getters and setters with no checks.
 */
package com.tx.txalmanac.event;

import com.haibin.calendarview.Calendar;
import com.tx.txalmanac.bean.AlarmBean;
import java.util.List;

/**
 * 日历上一天：标记（calendar/scheme）与当天的提醒。
 */
public class DayInfo {
    private Calendar calendar;
    /**
     * Calendar here is the calendar-view library's type, not java.util.Calendar, and is kept
     * separately from calendar.
     */
    private Calendar scheme;
    private List<AlarmBean> alarms;

    public Calendar getCalendar() {
        return calendar;
    }

    public void setCalendar(Calendar calendar) {
        this.calendar = calendar;
    }

    public Calendar getScheme() {
        return scheme;
    }

    public void setScheme(Calendar scheme) {
        this.scheme = scheme;
    }

    public List<AlarmBean> getAlarms() {
        return alarms;
    }

    public void setAlarms(List<AlarmBean> alarms) {
        this.alarms = alarms;
    }

}
