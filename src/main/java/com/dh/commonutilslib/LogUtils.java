package com.dh.commonutilslib;

import android.util.Log;

/**
 * 日志工具：logEnabled 控制 log/d/e，debugEnabled 控制 debug。
 */
public class LogUtils {

    public static boolean logEnabled = true;
    public static boolean debugEnabled = true;

    private static final String DEFAULT_TAG = "commonutils";

    private static String tag(String tag) {
        return tag == null || tag.length() == 0 ? DEFAULT_TAG : tag;
    }

    public static void log(String tag, String msg) {
        if (logEnabled) {
            Log.i(tag(tag), String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg) {
        if (logEnabled) {
            Log.d(tag(tag), String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (logEnabled) {
            Log.e(tag(tag), String.valueOf(msg));
        }
    }

    public static void debug(String tag, String msg) {
        if (debugEnabled) {
            Log.d(tag(tag), String.valueOf(msg));
        }
    }
}
