package com.dh.mysharelib.qq;

import android.app.Activity;
import android.content.Intent;

import com.dh.mysharelib.callback.LoginResultListener;
import com.tencent.tauth.c;
import com.tencent.tauth.d;

import org.json.JSONException;
import org.json.JSONObject;

public class QqShareHelper {

    public c tencent = null;
    private Activity activity;
    private com.tencent.tauth.b listener;

    public QqShareHelper(Activity activity, String appId) {
        // The client is built from the application context rather than the activity.
        tencent = c.a(appId, activity.getApplicationContext());
        this.activity = activity;
    }

    public c getTencent() {
        return tencent;
    }

    /**
     * 使用QQ登陆
     *
     * @param shareResultListener
     */
    public void login(final LoginResultListener shareResultListener) {

        // Each login replaces the listener. onActivityResult routes to the latest one, and passes
        // null if login never ran.
        listener = new com.tencent.tauth.b() {
            @Override
            public void c() {
                shareResultListener.onFailed("取消登录");

            }

            @Override
            public void a(Object object) {
                // The result must be a JSONObject with access_token, expires_in and openid. Any
                // missing key reports failure with the JSON message.
                JSONObject loginJson = (JSONObject) object;

                try {
                    String token = loginJson.getString("access_token");
                    String expires = loginJson.getString("expires_in");
                    String openId = loginJson.getString("openid");
                    // Token and openid are stored on the client only after all three keys were
                    // read.
                    tencent.a(token, expires);
                    tencent.a(openId);
                    shareResultListener.onSuccess("登录成功");

                } catch (JSONException e) {
                    e.printStackTrace();
                    shareResultListener.onFailed(e.getMessage());
                }
            }

            @Override
            public void a(d i) {
                shareResultListener.onFailed(i.errorMessage);
            }
        };
        tencent.a(activity, "all", listener);

    }

    /**
     * 释放资源
     */
    public void release() {
        if (tencent != null) {
            tencent.a();
            // getTencent returns null after release.
            tencent = null;
        }
        activity = null;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        c.a(requestCode, resultCode, data, listener);
    }
}
