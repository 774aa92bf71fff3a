/*
 * Turns a Calendar date into almanac text. Each method builds a Solar date from the Calendar's
 * year, zero-based month plus one and day, then reads strings from it or from its Lunar. The
 * methods keep no state and can be called in any order. matches tests whether a day's suitable or
 * unsuitable list fits a keyword.
 */
package com.tx.txalmanac.activity;

import com.nlf.calendar.Lunar;
import com.nlf.calendar.Solar;

import java.util.Calendar;
import java.util.List;

/**
 * 某一天的黄历信息（农历、干支、宜忌、吉神方位），取自cn.6tail:lunar，供几个简单页面显示。
 */
final class DayFacts {

    private DayFacts() {
    }

    static Lunar lunarOf(Calendar calendar) {
        // Calendar months start at 0 and the library's at 1, so MONTH 2 with day 5 becomes
        // fromYmd(year, 3, 5).
        return Solar.fromYmd(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH)).getLunar();
    }

    static String solarText(Calendar calendar) {
        Solar solar = Solar.fromYmd(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH));
        // The library supplies only the weekday character here. Year, month and day are printed
        // from the Calendar, so MONTH 2 and day 5 read 3月5日.
        return calendar.get(Calendar.YEAR) + "年" + (calendar.get(Calendar.MONTH) + 1) + "月"
                + calendar.get(Calendar.DAY_OF_MONTH) + "日 星期" + solar.getWeekInChinese();
    }

    static String lunarText(Calendar calendar) {
        Lunar lunar = lunarOf(calendar);
        return "农历" + lunar.getMonthInChinese() + "月" + lunar.getDayInChinese() + "  "
                + lunar.getYearInGanZhi() + "年（" + lunar.getYearShengXiao() + "） " + lunar.getDayInGanZhi() + "日";
    }

    static String positions(Calendar calendar) {
        Lunar lunar = lunarOf(calendar);
        return "喜神：" + lunar.getDayPositionXiDesc() + "\n财神：" + lunar.getDayPositionCaiDesc()
                + "\n福神：" + lunar.getDayPositionFuDesc() + "\n阳贵神：" + lunar.getDayPositionYangGuiDesc();
    }

    /**
     * 宜/忌是否包含关键字
     */
    static boolean matches(Calendar calendar, String keyword, boolean yi) {
        // keyword must not be null. A match in either direction counts: keyword AB matches an
        // entry A and an entry ABC. An empty keyword matches any non-empty list.
        List<String> list = yi ? lunarOf(calendar).getDayYi() : lunarOf(calendar).getDayJi();
        // A day with no list never matches.
        if (list == null) {
            return false;
        }
        for (String s : list) {
            if (s.contains(keyword) || keyword.contains(s)) {
                return true;
            }
        }
        return false;
    }
}
