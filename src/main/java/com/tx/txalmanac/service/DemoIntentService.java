/*
 * Stores the push client id and the latest pass-through payload from an incoming intent into
 * preferences, on the IntentService worker thread. Each extra is written only when present and
 * non-empty, so an intent carrying only one of them leaves the other key unchanged. A new payload
 * overwrites the previous one.
 */
package com.tx.txalmanac.service;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.dh.commonutilslib.PreferenceUtils;

/**
 * 接收推送SDK转来的事件：clientid（保存到偏好push_client_id）和透传消息（extra payload，保存到偏好last_push_payload）。
 */
public class DemoIntentService extends IntentService {

    public DemoIntentService() {
        super("DemoIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String clientId = intent.getStringExtra("clientid");
        if (!TextUtils.isEmpty(clientId)) {
            PreferenceUtils.getInstance().putString("push_client_id", clientId);
        }
        String payload = intent.getStringExtra("payload");
        if (!TextUtils.isEmpty(payload)) {
            PreferenceUtils.getInstance().putString("last_push_payload", payload);
        }
    }
}
