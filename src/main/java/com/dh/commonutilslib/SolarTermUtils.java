/*
 * Compares calendar days and turns an hour of day into a shichen position, using the lunar
 * library's time-branch index.
 */
package com.dh.commonutilslib;

import com.nlf.calendar.util.LunarUtil;

import java.util.Calendar;
import java.util.Locale;

/**
 * 时辰与日期比较（时辰地支由 cn.6tail:lunar 计算）。
 */
public class SolarTermUtils {

    public static boolean isSameDay(Calendar a, Calendar b) {
        if (a == null || b == null) {
            return false;
        }
        // Compares year and day of year in each Calendar's own time zone, so the same instant can
        // land on different days in two zones.
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * 时辰位置：子时（23 点至 1 点前）为 1，丑时为 2，……，戌时为 11，亥时为 0。
     * 调用方减一（0 回绕到 11）即得子=0..亥=11 的下标。
     */
    public static int getShichenPosition(int hourOfDay) {
        int zhi = LunarUtil.getTimeZhiIndex(String.format(Locale.CHINA, "%02d:00", hourOfDay));
        // Shifts the branch index by one modulo 12, so an index of 11 becomes (11 + 1) % 12 = 0
        // and an index of 0 becomes 1.
        return (zhi + 1) % 12;
    }
}
