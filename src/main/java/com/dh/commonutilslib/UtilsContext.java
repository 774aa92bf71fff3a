/*
 * Holds one application-wide Context for helpers that are called without a Context.
 */
package com.dh.commonutilslib;

import android.content.Context;

/**
 * 保存应用级 Context，供不带 Context 参数的工具方法使用（由 com.dh.utils.UtilsInitializer 设置）。
 */
public final class UtilsContext {

    private static Context appContext;

    private UtilsContext() {
    }

    public static void set(Context context) {
        // A null argument is ignored, so an existing context is never cleared; the application
        // context is kept when one is available.
        if (context != null) {
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    public static Context get() {
        return appContext;
    }
}
