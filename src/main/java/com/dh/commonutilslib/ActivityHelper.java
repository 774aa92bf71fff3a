/*
 * Turns on hardware acceleration for the given activity's window; a null activity is ignored.
 */
package com.dh.commonutilslib;

import android.app.Activity;
import android.view.WindowManager;

/**
 * 网页类页面的窗口准备：开启硬件加速（WebView 播放视频、动画需要）。
 */
public class ActivityHelper {

    public static void init(Activity activity) {
        if (activity == null) {
            return;
        }
        // Using the flag as its own mask changes only this bit.
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
    }
}
