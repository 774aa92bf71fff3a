/*
 * Detects Xiaomi hardware and MIUI, reading a hidden system property through reflection.
 */
package com.dh.commonutilslib;

import android.os.Build;

import java.lang.reflect.Method;

/**
 * 厂商系统判断。
 */
public class RomUtils {

    public static boolean isXiaomi() {
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /** MIUI 系统会设置 ro.miui.ui.version.name。 */
    public static boolean isMiui() {
        String v = getSystemProperty("ro.miui.ui.version.name");
        // Falls back to the manufacturer check, so a Xiaomi device still counts as MIUI when the
        // property read fails or returns empty.
        return (v != null && v.length() > 0) || isXiaomi();
    }

    /**
     * Any reflection failure, such as the hidden class being unavailable, yields null rather than
     * throwing.
     */
    static String getSystemProperty(String key) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            return (String) get.invoke(null, key);
        } catch (Exception e) {
            return null;
        }
    }
}
