/*
 * Static date helpers: month lengths with the Gregorian leap rule, and the weekday through
 * java.util.Calendar in the default zone. Dates convert to and from day counts since 1970-01-01:
 * epochDay computes the count by formula, and fromEpochDay reads it back through a UTC
 * java.util.Calendar.
 */
package com.haibin.calendarview;

/**
 * Stand-in for com.haibin.calendarview.CalendarUtil: date arithmetic for the calendar grid.
 */
public final class CalendarUtil {

    private CalendarUtil() {
    }

    /** Days in a Gregorian month (month 1-12). */
    public static int getMonthDaysCount(int year, int month) {
        switch (month) {
            case 2:
                boolean leap = (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
                return leap ? 29 : 28;
            case 4:
            case 6:
            case 9:
            case 11:
                return 30;
            default:
                return 31;
        }
    }

    /** Day of the week, 0 = Sunday ... 6 = Saturday. */
    public static int getWeekDay(int year, int month, int day) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day);
        return c.get(java.util.Calendar.DAY_OF_WEEK) - 1;
    }

    /** Days since 1970-01-01 (UTC calendar arithmetic, no time zone). */
    static long epochDay(int year, int month, int day) {
        long y = year;
        long m = month;
        long total = 365 * y;
        if (y >= 0) {
            total += (y + 3) / 4 - (y + 99) / 100 + (y + 399) / 400;
        } else {
            total -= y / -4 - y / -100 + y / -400;
        }
        total += (367 * m - 362) / 12;
        total += day - 1;
        if (m > 2) {
            total--;
            boolean leap = (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
            if (!leap) {
                total--;
            }
        }
        return total - 719528;
    }

    /** The day at the given epoch day. */
    static Calendar fromEpochDay(long epochDay) {
        java.util.Calendar c = java.util.Calendar.getInstance(java.util.TimeZone.getTimeZone("UTC"));
        c.clear();
        c.setTimeInMillis(epochDay * 24L * 60 * 60 * 1000);
        Calendar cal = new Calendar();
        cal.setYear(c.get(java.util.Calendar.YEAR));
        cal.setMonth(c.get(java.util.Calendar.MONTH) + 1);
        cal.setDay(c.get(java.util.Calendar.DAY_OF_MONTH));
        return cal;
    }

    static Calendar today() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        Calendar cal = new Calendar();
        cal.setYear(c.get(java.util.Calendar.YEAR));
        cal.setMonth(c.get(java.util.Calendar.MONTH) + 1);
        cal.setDay(c.get(java.util.Calendar.DAY_OF_MONTH));
        cal.setCurrentDay(true);
        return cal;
    }
}
