/*
 * Static holder filled by init and read through two getters. It keeps the application context
 * rather than the context passed in; a null context stores null.
 */
package com.dh.mysharelib.config;

import android.content.Context;

/**
 * 分享模块的全局配置：应用启动时调用 init 保存应用 key（新浪微博注册使用）。
 */
public final class ShareConfig {

    private static Context appContext;
    private static String appKey;

    private ShareConfig() {
    }

    public static void init(Context context, String key) {
        appContext = context == null ? null : context.getApplicationContext();
        appKey = key;
    }

    public static String getAppKey() {
        return appKey;
    }

    public static Context getContext() {
        return appContext;
    }
}
