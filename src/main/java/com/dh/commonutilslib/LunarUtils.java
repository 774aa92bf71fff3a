/*
 * Converts a solar date to lunar labels with the lunar library: Solar builds the date, getLunar
 * converts it, and three strings come back.
 */
package com.dh.commonutilslib;

import com.nlf.calendar.Lunar;
import com.nlf.calendar.Solar;

/**
 * 公历转农历（cn.6tail:lunar）。
 */
public class LunarUtils {

    /**
     * @param month 1..12
     * @return {干支年, 农历月（如 “正月”、“闰四月”）, 农历日（如 “初一”）}
     */
    public static String[] solarToLunar(int year, int month, int day) {
        Lunar lunar = Solar.fromYmd(year, month, day).getLunar();
        // 月 is appended to the month name; the year and day strings are returned as the library
        // gives them.
        return new String[]{lunar.getYearInGanZhi(), lunar.getMonthInChinese() + "月", lunar.getDayInChinese()};
    }
}
