/*
 * Checks AlmanacUtils in both directions. lunarToSolar returns {year, month, day}. solarToLunar
 * returns strings: month name, day name, ganzhi year, leap flag "0" or "1", and the lunar year.
 */
package com.tx.txalmanac.utils;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Lunar ↔ solar through AlmanacUtils, as AlarmUtils converts lunar reminders. */
@RunWith(RobolectricTestRunner.class)
public class AlmanacUtilsTest {
    @Test
    public void lunarDateToSolarAndBack() {
        // 农历 2024 正月初一 = 2024-02-10，反过来是 甲辰年正月初一（非闰月）
        assertArrayEquals(new int[]{2024, 2, 10}, AlmanacUtils.lunarToSolar(2024, 1, 1));
        assertArrayEquals(new String[]{"正月", "初一", "甲辰", "0", "2024"}, AlmanacUtils.solarToLunar(2024, 2, 10));
        // 腊月三十：2024 年腊月只有 29 天，取当月最后一天 2025-01-28（除夕）
        assertArrayEquals(new int[]{2025, 1, 28}, AlmanacUtils.lunarToSolar(2024, 12, 30));
        // The last element is the lunar year, so a solar date in January before lunar new year
        // gives the previous year, here 2024 for 2025-01-28.
        assertArrayEquals(new String[]{"腊月", "廿九", "甲辰", "0", "2024"}, AlmanacUtils.solarToLunar(2025, 1, 28));
        // 闰月：2023-03-22 是闰二月初一，月名不含"闰"，闰月标记为 "1"
        assertArrayEquals(new String[]{"二月", "初一", "癸卯", "1", "2023"}, AlmanacUtils.solarToLunar(2023, 3, 22));
    }
}
