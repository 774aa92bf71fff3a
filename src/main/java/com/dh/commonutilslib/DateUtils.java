package com.dh.commonutilslib;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式化、解析与星期名称。星期参数都是 Calendar.DAY_OF_WEEK（1 = 周日）。
 */
public class DateUtils {

    private static final String[] WEEK_NUMBERS = {"日", "一", "二", "三", "四", "五", "六"};

    private static SimpleDateFormat formatter(String pattern) {
        return new SimpleDateFormat(pattern == null ? "" : pattern, Locale.CHINA);
    }

    public static String format(Date date, String pattern) {
        if (date == null) {
            return "";
        }
        return formatter(pattern).format(date);
    }

    public static String format(long millis, String pattern) {
        return format(new Date(millis), pattern);
    }

    public static String formatTime(long millis, String pattern) {
        return format(millis, pattern);
    }

    public static String formatNow(String pattern) {
        return format(new Date(), pattern);
    }

    public static String getCurrentTime(String pattern) {
        return formatNow(pattern);
    }

    /**
     * 解析失败（或文本为空）时返回 null。
     */
    public static Date parseDate(String text, String pattern) {
        if (text == null || text.length() == 0) {
            return null;
        }
        try {
            return formatter(pattern).parse(text);
        } catch (ParseException e) {
            LogUtils.log("DateUtils", "无法解析日期:" + text + " 格式:" + pattern);
            return null;
        }
    }

    /**
     * 解析为毫秒，失败时返回 0。
     */
    public static long parseMillis(String text, String pattern) {
        Date date = parseDate(text, pattern);
        return date == null ? 0L : date.getTime();
    }

    public static long parseTime(String text, String pattern) {
        return parseMillis(text, pattern);
    }

    public static long parse(String text, String pattern) {
        return parseMillis(text, pattern);
    }

    private static int weekIndex(int dayOfWeek) {
        int i = (dayOfWeek - 1) % 7;
        return i < 0 ? i + 7 : i;
    }

    /** 周日..周六，与重复规则文本中的写法一致（“周一,周三”）。 */
    public static String getWeekName(int dayOfWeek) {
        return "周" + WEEK_NUMBERS[weekIndex(dayOfWeek)];
    }

    /** 同 getWeekName，用于时间行里的星期位。 */
    public static String getShortWeekName(int dayOfWeek) {
        return getWeekName(dayOfWeek);
    }

    /** 与 “每” 连用即得 “每周一” 等重复规则文本。 */
    public static String getChineseWeek(int dayOfWeek) {
        return getWeekName(dayOfWeek);
    }

    /** 星期日..星期六，用于展示。 */
    public static String getWeekLabel(int dayOfWeek) {
        return "星期" + WEEK_NUMBERS[weekIndex(dayOfWeek)];
    }

    public static boolean isWeekend(int dayOfWeek) {
        return dayOfWeek == Calendar.SATURDAY || dayOfWeek == Calendar.SUNDAY;
    }

    /**
     * @param month 1..12
     */
    public static int getDaysInMonth(int year, int month) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * 某一时刻在 year 年中的第几天与第几周（周日为一周之始，1 月 1 日所在周为第 1 周）。
     * 返回 {第几天, 第几周}。
     */
    public static long[] getWeekOfYearInfo(long millis, int year) {
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(millis);
        Calendar jan1 = Calendar.getInstance();
        jan1.clear();
        jan1.set(year, Calendar.JANUARY, 1);
        Calendar dayStart = Calendar.getInstance();
        dayStart.clear();
        dayStart.set(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        long diff = dayStart.getTimeInMillis() - jan1.getTimeInMillis();
        // 加半天再取整，避开夏令时造成的一小时误差
        long dayOfYear = (diff + 12L * 3600 * 1000) / (24L * 3600 * 1000) + 1;
        int jan1Offset = jan1.get(Calendar.DAY_OF_WEEK) - 1;
        long weekOfYear = (dayOfYear - 1 + jan1Offset) / 7 + 1;
        return new long[]{dayOfYear, weekOfYear};
    }

    /**
     * 返回 {第几周, 第几天}，计法同 getWeekOfYearInfo。
     */
    public static long[] getYearCounts(long millis, int year) {
        long[] info = getWeekOfYearInfo(millis, year);
        return new long[]{info[1], info[0]};
    }
}
