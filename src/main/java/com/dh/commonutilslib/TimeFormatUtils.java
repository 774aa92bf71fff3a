/*
 * Formats a duration in seconds as a clock-style string.
 */
package com.dh.commonutilslib;

import java.util.Locale;

/**
 * 时长文本。
 */
public class TimeFormatUtils {

    /**
     * 秒数转为 “mm:ss”，满一小时为 “HH:mm:ss”。如 65 → “01:05”。
     */
    public static String formatSeconds(long seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        // For example, 3725 gives h = 1, m = 2, s = 5 and so "01:02:05"; negative input has been
        // clamped to 0 and gives "00:00".
        long h = seconds / 3600;
        long m = (seconds % 3600) / 60;
        long s = seconds % 60;
        if (h > 0) {
            return String.format(Locale.CHINA, "%02d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.CHINA, "%02d:%02d", m, s);
    }
}
