/*
 * Delegates day comparison and shichen lookup to SolarTermUtils, so both classes return identical
 * results.
 */
package com.dh.commonutilslib;

import java.util.Calendar;

/**
 * 日期比较与时辰。
 */
public class TimeUtils {

    public static boolean isSameDay(Calendar a, Calendar b) {
        return SolarTermUtils.isSameDay(a, b);
    }

    /**
     * 同 SolarTermUtils.getShichenPosition：子时为 1 …… 亥时为 0。
     */
    public static int getShichenIndex(int hourOfDay) {
        return SolarTermUtils.getShichenPosition(hourOfDay);
    }
}
