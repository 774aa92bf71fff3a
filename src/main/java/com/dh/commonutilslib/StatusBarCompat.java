/*
 * Shorthand that colors the status bar and the given bar view while keeping light (non-dark)
 * status bar icons.
 */
package com.dh.commonutilslib;

import android.app.Activity;
import android.view.View;

/**
 * 状态栏着色（浅色图标），同 StatusBarUtils.setColor(activity, false, color, bar)。
 */
public class StatusBarCompat {

    public static void setColor(Activity activity, View bar, int color) {
        StatusBarUtils.setColor(activity, false, color, bar);
    }
}
