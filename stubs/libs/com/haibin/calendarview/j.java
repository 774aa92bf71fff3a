package com.haibin.calendarview;

/**
 * Stand-in for the calendar library's obfuscated listener com.haibin.calendarview.j: told when
 * the week view moves to another week, with the first day of that week and the selected day.
 */
public interface j {
    void a(int startYear, int startMonth, int startDay, Calendar selected);
}
