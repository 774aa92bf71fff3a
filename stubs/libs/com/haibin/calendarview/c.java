package com.haibin.calendarview;

import android.content.Context;

import com.nlf.calendar.Lunar;
import com.nlf.calendar.Solar;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the calendar library's obfuscated class com.haibin.calendarview.c (the fork's
 * lunar/festival helper): keeps the holidays loaded per year (g_3, year -> day marks with their
 * festival names) and answers the festival names of a day.
 */
public final class c {

    /** Holiday marks per year, as the app loads them from the server. */
    public static final Map<Integer, List<Calendar>> g_3 = new ConcurrentHashMap<>();

    static Context context;

    private c() {
    }

    /** Initialises the helper with the application context. */
    public static void a(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    /**
     * Festival names of a day: the loaded holidays of that date (from schemes, or from g_3 when
     * schemes is null), then the Gregorian festivals and the traditional lunar festivals.
     */
    public static List<String> b(int year, int month, int day, List<Calendar> schemes) {
        List<String> names = new ArrayList<>();
        List<Calendar> marks = schemes != null ? schemes : g_3.get(year);
        if (marks != null) {
            for (Calendar mark : marks) {
                if (mark != null && mark.getYear() == year && mark.getMonth() == month && mark.getDay() == day) {
                    String f = mark.getGregorianFestival();
                    if (f != null && f.length() > 0 && !names.contains(f)) {
                        names.add(f);
                    }
                }
            }
        }
        Solar solar = Solar.fromYmd(year, month, day);
        for (String f : solar.getFestivals()) {
            if (!names.contains(f)) {
                names.add(f);
            }
        }
        Lunar lunar = solar.getLunar();
        for (String f : lunar.getFestivals()) {
            if (!names.contains(f)) {
                names.add(f);
            }
        }
        return names;
    }
}
