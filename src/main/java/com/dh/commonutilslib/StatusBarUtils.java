/*
 * Sets the status bar color and icon shade. setColor uses the public window flags: on Lollipop and
 * later it paints the bar, and on Marshmallow and later it toggles dark icons. It also paints a
 * caller-supplied view to match. The MIUI and Flyme helpers reach vendor-only fields and methods
 * by reflection and report false on any failure, so callers can try them in turn before the
 * standard flag.
 */
package com.dh.commonutilslib;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 状态栏颜色与深色图标。
 * setLightStatusBar / setActivityDarkStatusBar 走 MIUI 的 extraFlags，
 * setLightStatusBarForWindow / setWindowDarkStatusBar 走 Flyme 的 meizuFlags；
 * 系统不支持时返回 false，由调用方改用 SYSTEM_UI_FLAG_LIGHT_STATUS_BAR。
 */
public class StatusBarUtils {

    /**
     * 状态栏着 color 色，并把 bar（标题栏或状态栏占位视图）的背景设为同色。
     *
     * @param darkIcons 为 true 时状态栏图标用深色（6.0 起）
     */
    public static void setColor(Activity activity, boolean darkIcons, int color, View bar) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // A translucent status flag would override the solid color, and without
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS the window ignores setStatusBarColor.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = window.getDecorView();
            // Reading, changing and writing back the visibility keeps the other system UI flags
            // already set on the decor view.
            int vis = decor.getSystemUiVisibility();
            if (darkIcons) {
                vis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                vis &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decor.setSystemUiVisibility(vis);
        }
        if (bar != null) {
            bar.setBackgroundColor(color);
        }
    }

    /** MIUI：状态栏深色图标。非 MIUI 返回 false。 */
    public static boolean setLightStatusBar(Activity activity, boolean dark) {
        if (activity == null) {
            return false;
        }
        Window window = activity.getWindow();
        try {
            Class<?> lpClass = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = lpClass.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            // The field is static, so the object passed to getInt is ignored.
            int flag = field.getInt(lpClass);
            Method setExtraFlags = window.getClass().getMethod("setExtraFlags", int.class, int.class);
            // The second argument is a mask, so only the dark-mode bit changes: passing flag sets
            // it and passing 0 clears it.
            setExtraFlags.invoke(window, dark ? flag : 0, flag);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Flyme：状态栏深色图标。非 Flyme 返回 false。 */
    public static boolean setLightStatusBarForWindow(Window window, boolean dark) {
        if (window == null) {
            return false;
        }
        try {
            WindowManager.LayoutParams lp = window.getAttributes();
            Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            // The bit constant is static, hence the null target; meizuFlags is a per-window int on
            // these LayoutParams.
            int bit = darkFlag.getInt(null);
            int value = meizuFlags.getInt(lp);
            value = dark ? (value | bit) : (value & ~bit);
            meizuFlags.setInt(lp, value);
            // Changing the LayoutParams has no effect until they are written back to the window
            // here.
            window.setAttributes(lp);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean setActivityDarkStatusBar(Activity activity, boolean dark) {
        return setLightStatusBar(activity, dark);
    }

    public static boolean setWindowDarkStatusBar(Window window, boolean dark) {
        return setLightStatusBarForWindow(window, dark);
    }
}
