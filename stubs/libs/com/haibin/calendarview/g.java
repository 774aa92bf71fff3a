package com.haibin.calendarview;

import android.content.Context;

import com.nlf.calendar.Lunar;
import com.nlf.calendar.Solar;

/**
 * Stand-in for the calendar library's obfuscated class com.haibin.calendarview.g (the fork's
 * solar-term helper): a(Context) prepares the solar-term table of the current year so that the
 * first calendar page does not compute it on the main thread.
 */
public final class g {

    private g() {
    }

    public static void a(Context ctx) {
        c.a(ctx);
        final int year = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR);
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                Lunar lunar = Solar.fromYmd(year, 6, 1).getLunar();
                lunar.getJieQiTable();
            }
        }, "calendar-terms");
        t.setDaemon(true);
        t.start();
    }
}
