/*
 * Thin wrappers over the lunar library that turn a Gregorian year, month (1..12) and day into
 * lunar names, stem-branch pairs, zodiac, solar terms, holidays and festivals. They also provide a
 * day-index scheme for the home pager. Most methods build a fresh Lunar through lunarOf on each
 * call, and none share state. The pager maps a date to whole days since 1901-01-01 with
 * getPosition, and back with getCalendar; both work on midnight in the default time zone.
 * getPageCount ends the range at 2099-12-31.
 */
package com.tx.txalmanac.utils;

import com.nlf.calendar.Holiday;
import com.nlf.calendar.JieQi;
import com.nlf.calendar.Lunar;
import com.nlf.calendar.LunarMonth;
import com.nlf.calendar.LunarYear;
import com.nlf.calendar.Solar;
import com.nlf.calendar.util.HolidayUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 农历与黄历的计算（经 cn.6tail:lunar）：公历与农历互换、干支、生肖、节气、法定假日，以及首页日历翻页中
 * 某天的位置（自 {@link #getBaseCalendar()} 起的整天数）。月份一律从 1 起。
 */
public class AlmanacUtils {

    /** 农历月名（不含闰），下标 0 为正月。 */
    public static final String[] LUNAR_MONTHS = {"正月", "二月", "三月", "四月", "五月", "六月",
            "七月", "八月", "九月", "十月", "冬月", "腊月"};

    /** 农历日名，下标 0 为初一。 */
    public static final String[] LUNAR_DAYS = {"初一", "初二", "初三", "初四", "初五", "初六", "初七", "初八", "初九", "初十",
            "十一", "十二", "十三", "十四", "十五", "十六", "十七", "十八", "十九", "二十",
            "廿一", "廿二", "廿三", "廿四", "廿五", "廿六", "廿七", "廿八", "廿九", "三十"};

    /** 十二地支（十二时辰），下标 0 为子。 */
    public static final String[] DIZHI = {"子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥"};

    /** 与 {@link #DIZHI} 对应的时辰说明。 */
    public static final String[] DIZHI_DESC = {
            "子时（23:00-00:59）夜半，胆经当令",
            "丑时（01:00-02:59）鸡鸣，肝经当令",
            "寅时（03:00-04:59）平旦，肺经当令",
            "卯时（05:00-06:59）日出，大肠经当令",
            "辰时（07:00-08:59）食时，胃经当令",
            "巳时（09:00-10:59）隅中，脾经当令",
            "午时（11:00-12:59）日中，心经当令",
            "未时（13:00-14:59）日昳，小肠经当令",
            "申时（15:00-16:59）哺时，膀胱经当令",
            "酉时（17:00-18:59）日入，肾经当令",
            "戌时（19:00-20:59）黄昏，心包经当令",
            "亥时（21:00-22:59）人定，三焦经当令"};

    /** 首页翻页的起始日（第 0 页）：1901-01-01。 */
    private static final int BASE_YEAR = 1901;
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    private static Lunar lunarOf(int year, int month, int day) {
        return Solar.fromYmd(year, month, day).getLunar();
    }

    private static Calendar dayStart(Calendar calendar) {
        Calendar c = Calendar.getInstance();
        // clear() zeroes milliseconds and all other fields, so two dayStart results for the same
        // date compare equal.
        c.clear();
        c.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        return c;
    }

    private static String monthName(Lunar lunar) {
        // The library gives leap months as negative numbers, so Math.abs maps a leap fourth month
        // (-4) to index 3, "四月".
        return LUNAR_MONTHS[Math.abs(lunar.getMonth()) - 1];
    }

    private static String dayName(Lunar lunar) {
        // getDay runs 1..30, which maps to indices 0..29.
        return LUNAR_DAYS[lunar.getDay() - 1];
    }

    // ---------------- 公历 ↔ 农历 ----------------

    /**
     * 公历转农历：{月名（不含闰）, 日名, 年干支, 是否闰月 "1"/"0", 农历年}。
     */
    public static String[] solarToLunar(int year, int month, int day) {
        Lunar lunar = lunarOf(year, month, day);
        // Element 3 is "1" when getMonth is negative, i.e. a leap month.
        return new String[]{monthName(lunar), dayName(lunar), lunar.getYearInGanZhi(),
                lunar.getMonth() < 0 ? "1" : "0", String.valueOf(lunar.getYear())};
    }

    /**
     * 农历（非闰月）转公历：{年, 月, 日}。日超出当月天数时取当月最后一天。
     */
    public static int[] lunarToSolar(int lunarYear, int lunarMonth, int lunarDay) {
        // Clamps the day: lunarDay 30 in a 29-day month becomes 29.
        int days = getLunarMonthDays(lunarYear, lunarMonth);
        Solar solar = Lunar.fromYmd(lunarYear, lunarMonth, Math.min(lunarDay, days)).getSolar();
        return new int[]{solar.getYear(), solar.getMonth(), solar.getDay()};
    }

    /** 农历某年某月（非闰月）的天数，29 或 30。 */
    public static int getLunarMonthDays(int lunarYear, int lunarMonth) {
        LunarMonth m = LunarMonth.fromYm(lunarYear, lunarMonth);
        // A null month from the library falls back to 30.
        return m == null ? 30 : m.getDayCount();
    }

    /** 农历某年的闰月，0 为无闰月。 */
    public static int getLeapMonth(int lunarYear) {
        return LunarYear.fromYear(lunarYear).getLeapMonth();
    }

    /** 农历月日：{月名（不含闰）, 日名}，如 {"四月", "初一"}。 */
    public static String[] getLunarMonthDay(int year, int month, int day) {
        Lunar lunar = lunarOf(year, month, day);
        return new String[]{monthName(lunar), dayName(lunar)};
    }

    /** 农历月份数（1..12，闰月取所闰之月），即黄历库 huanglijx 的 yue。 */
    public static int getLunarMonthNumber(int year, int month, int day) {
        // Leap months collapse onto the month they repeat (e.g. -6 becomes 6), so they share that
        // month's huanglijx rows.
        return Math.abs(lunarOf(year, month, day).getMonth());
    }

    /**
     * 首页日历行：{农历年（中文数字）, 农历月日（闰月带"闰"）, 生肖}。
     */
    public static String[] getLunarInfo(int year, int month, int day) {
        Lunar lunar = lunarOf(year, month, day);
        // Example: leap 四月 初一 gives "闰四月初一".
        String monthDay = (lunar.getMonth() < 0 ? "闰" : "") + monthName(lunar) + dayName(lunar);
        return new String[]{lunar.getYearInChinese(), monthDay, lunar.getYearShengXiao()};
    }

    // ---------------- 干支、生肖、节气、假日 ----------------

    /** 年干支（以春节为界）。 */
    public static String getLunarYear(int year, int month, int day) {
        return lunarOf(year, month, day).getYearInGanZhi();
    }

    /** 月干支（以节为界）。 */
    public static String getLunarMonth(int year, int month, int day) {
        return lunarOf(year, month, day).getMonthInGanZhi();
    }

    /** 日干支。 */
    public static String getLunarDay(int year, int month, int day) {
        return lunarOf(year, month, day).getDayInGanZhi();
    }

    /** 月干支（以节为界）。 */
    public static String getMonthGanZhi(int year, int month, int day) {
        return lunarOf(year, month, day).getMonthInGanZhi();
    }

    /** 日干支，如 "甲子"。 */
    public static String getDayGanZhi(int year, int month, int day) {
        return lunarOf(year, month, day).getDayInGanZhi();
    }

    /** {生肖, 年干支, 月干支, 日干支}。 */
    public static String[] getGanZhi(int year, int month, int day) {
        Lunar lunar = lunarOf(year, month, day);
        return new String[]{lunar.getYearShengXiao(), lunar.getYearInGanZhi(), lunar.getMonthInGanZhi(), lunar.getDayInGanZhi()};
    }

    /** 年生肖（以春节为界）。 */
    public static String getShengxiao(int year, int month, int day) {
        return lunarOf(year, month, day).getYearShengXiao();
    }

    /** 当天交节的节气名，不是节气日时为空串。 */
    public static String getSolarTerm(int year, int month, int day) {
        JieQi jieQi = lunarOf(year, month, day).getCurrentJieQi();
        // getCurrentJieQi is null on days without a term, which maps to "".
        return jieQi == null ? "" : jieQi.getName();
    }

    /**
     * 法定放假日的假日名，不放假（含调休上班）时为空串。库里有当年放假安排时按安排；没有时只认法定节日当天
     * （元旦、春节、清明、劳动节、端午、中秋、国庆）。
     */
    public static String getHoliday(int year, int month, int day) {
        Holiday holiday = HolidayUtil.getHoliday(year, month, day);
        if (holiday != null) {
            // An entry for this exact date wins, and a make-up workday returns "".
            return holiday.isWork() ? "" : holiday.getName();
        }
        // If the library lists any holiday for this year, a date it does not list is a normal day,
        // and the fixed rules below are skipped.
        if (!HolidayUtil.getHolidays(year).isEmpty()) {
            return "";
        }
        if (month == 1 && day == 1) return "元旦";
        if (month == 5 && day == 1) return "劳动节";
        if (month == 10 && day == 1) return "国庆节";
        Lunar lunar = lunarOf(year, month, day);
        // Fallback for years the library does not cover: Qingming is checked first, then lunar
        // 1-1, 5-5 and 8-15.
        if ("清明".equals(getSolarTerm(year, month, day))) return "清明节";
        // Leap months are negative, so a leap month never matches these lunar dates.
        if (lunar.getMonth() == 1 && lunar.getDay() == 1) return "春节";
        if (lunar.getMonth() == 5 && lunar.getDay() == 5) return "端午节";
        if (lunar.getMonth() == 8 && lunar.getDay() == 15) return "中秋节";
        return "";
    }

    /** 当天的公历与农历节日（无则为空表）。 */
    public static List<String> getFestivals(int year, int month, int day) {
        Solar solar = Solar.fromYmd(year, month, day);
        // A new ArrayList is used, so the lunar festivals below are added to a local list.
        List<String> list = new ArrayList<>(solar.getFestivals());
        list.addAll(solar.getLunar().getFestivals());
        return list;
    }

    /**
     * 某日黄历：{农历月日, 年干支, 月干支, 日干支, 生肖, 宜（、分隔）, 忌（、分隔）, 冲煞, 星宿}。
     */
    public static String[] getDayAlmanac(int year, int month, int day) {
        Lunar lunar = lunarOf(year, month, day);
        // Element 7 reads "冲" + chong + " 煞" + sha. Element 8 concatenates mansion, element and
        // animal, the same way AlmanacDataManager builds its names.
        return new String[]{monthName(lunar) + dayName(lunar), lunar.getYearInGanZhi(), lunar.getMonthInGanZhi(),
                lunar.getDayInGanZhi(), lunar.getYearShengXiao(), join(lunar.getDayYi()), join(lunar.getDayJi()),
                "冲" + lunar.getDayChongDesc() + " 煞" + lunar.getDaySha(), lunar.getXiu() + lunar.getZheng() + lunar.getAnimal()};
    }

    private static String join(List<String> list) {
        StringBuilder sb = new StringBuilder();
        for (String s : list) {
            if (sb.length() > 0) sb.append("、");
            sb.append(s);
        }
        return sb.toString();
    }

    // ---------------- 首页翻页的位置 ----------------

    /** 第 0 页的日期（1901-01-01 零点）。 */
    public static Calendar getBaseCalendar() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(BASE_YEAR, Calendar.JANUARY, 1, 0, 0, 0);
        return c;
    }

    /** 今天零点。 */
    public static Calendar getTodayCalendar() {
        return dayStart(Calendar.getInstance());
    }

    /** 一天的毫秒数。 */
    public static long getDayMillis() {
        return DAY_MILLIS;
    }

    /** 某天在翻页中的位置：自起始日起的整天数（按日历日计，不受夏令时影响）。 */
    public static int getPosition(Calendar calendar) {
        Calendar base = getBaseCalendar();
        Calendar target = dayStart(calendar);
        // Adding zone and DST offsets turns each local midnight into the same value as if it were
        // UTC, so an hour gained or lost to DST does not skew the count. For example, 1901-01-02
        // gives 1.
        long baseUtc = base.getTimeInMillis() + base.get(Calendar.ZONE_OFFSET) + base.get(Calendar.DST_OFFSET);
        long targetUtc = target.getTimeInMillis() + target.get(Calendar.ZONE_OFFSET) + target.get(Calendar.DST_OFFSET);
        // Rounding absorbs any leftover hour, e.g. a 23-hour difference still counts as 1 day.
        return (int) Math.round((targetUtc - baseUtc) / (double) DAY_MILLIS);
    }

    /** 翻页中某位置的日期（零点）。 */
    public static Calendar getCalendar(int position) {
        Calendar c = getBaseCalendar();
        // Adding to DAY_OF_MONTH rolls over months and years, so position 31 gives 1901-02-01.
        c.add(Calendar.DAY_OF_MONTH, position);
        return c;
    }

    /** 今天前后 offset 天的日期（零点）。 */
    public static Calendar getCalendarByOffset(int offset) {
        Calendar c = getTodayCalendar();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return c;
    }

    /** 翻页的总页数（到 2099-12-31）。 */
    public static int getPageCount() {
        Calendar end = Calendar.getInstance();
        end.clear();
        end.set(2099, Calendar.DECEMBER, 31, 0, 0, 0);
        // 1901..2099 has 199 years, 49 of them leap years, for 72684 days. That gives positions
        // 0..72683 and a page count of 72684.
        return getPosition(end) + 1;
    }

    /** 两个日期是否同一天。 */
    public static boolean isSameDay(Calendar a, Calendar b) {
        if (a == null || b == null) return false;
        // Comparing YEAR and DAY_OF_YEAR ignores time of day, so 00:00 and 23:59 on the same date
        // match.
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
