package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Xiaomi's com.xiaomi.mipush.sdk.MiPushClient. There is no push server here:
 * registration and aliases are only noted in the debug log.
 */
public class MiPushClient {

    private static final String TAG = "MiPushClient";

    public static void registerPush(Context context, String appId, String appKey) {
        Log.d(TAG, "注册 " + appId);
    }

    public static void setAlias(Context context, String alias, String category) {
        Log.d(TAG, "设置别名 " + alias);
    }

    public static void unsetAlias(Context context, String alias, String category) {
        Log.d(TAG, "取消别名 " + alias);
    }
}
