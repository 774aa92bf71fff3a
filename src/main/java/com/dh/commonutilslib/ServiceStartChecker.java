/*
 * Tells whether this process may start a background service right now, based on its own current
 * importance.
 */
package com.dh.commonutilslib;

import android.app.ActivityManager;
import android.os.Build;

/**
 * Android 8.0 起，应用不在前台时不能 startService。
 */
public class ServiceStartChecker {

    /** 当前不允许启动后台服务时返回 true。 */
    public static boolean isRestricted() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return false;
        }
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(info);
        // Higher importance values mean less important. Foreground and foreground-service
        // processes pass, while visible, service or cached processes count as restricted.
        return info.importance > ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND_SERVICE;
    }
}
