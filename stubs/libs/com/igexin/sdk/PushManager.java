package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Getui's com.igexin.sdk.PushManager. There is no push server here: initialisation
 * and alias binding are only noted in the debug log, and no push ever arrives.
 */
public class PushManager {

    private static final PushManager INSTANCE = new PushManager();
    private static final String TAG = "PushManager";

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, Class<? extends Service> serviceClass) {
        Log.d(TAG, "初始化 " + serviceClass.getName());
    }

    public void registerPushIntentService(Context context, Class<? extends Service> intentService) {
        Log.d(TAG, "消息服务 " + intentService.getName());
    }

    public boolean bindAlias(Context context, String alias) {
        Log.d(TAG, "绑定别名 " + alias);
        return true;
    }

    public boolean unBindAlias(Context context, String alias, boolean isSeft) {
        Log.d(TAG, "解绑别名 " + alias);
        return true;
    }
}
