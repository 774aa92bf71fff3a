/*
 * Wraps the QQ SDK's Tencent object for login. The constructor creates the instance for an app id.
 * login starts the SDK flow and keeps its IUiListener in a field. The host activity must pass its
 * onActivityResult data through onActivityResult so the SDK can deliver the result to that
 * listener. release frees the SDK resources and drops the activity.
 */
package com.dh.mysharelib.qq;

import android.app.Activity;
import android.content.Intent;

import com.dh.mysharelib.callback.LoginResultListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class QqShareHelper {

    /**
     * Null after release, so getTencent then returns null and login must not be called.
     */
    public Tencent tencent = null;
    private Activity activity;
    /**
     * Set only by login; onActivityResult hands results to it, so login has to run before results
     * arrive.
     */
    private IUiListener listener;

    public QqShareHelper(Activity activity, String appId) {
        tencent = Tencent.createInstance(appId, activity.getApplicationContext());
        this.activity = activity;
    }

    public Tencent getTencent() {
        return tencent;
    }

    /**
     * 使用QQ登陆
     *
     * @param shareResultListener
     */
    public void login(final LoginResultListener shareResultListener) {

        listener = new IUiListener() {
            @Override
            public void onCancel() {
                shareResultListener.onFailed("取消登录");

            }

            @Override
            public void onComplete(Object object) {
                // Reads access_token, expires_in and openid, and stores them on the Tencent
                // instance before reporting success. If any key is missing, the JSONException
                // message is reported as a failure instead.
                JSONObject loginJson = (JSONObject) object;

                try {
                    String token = loginJson.getString("access_token");
                    String expires = loginJson.getString("expires_in");
                    String openId = loginJson.getString("openid");
                    tencent.setAccessToken(token, expires);
                    tencent.setOpenId(openId);
                    shareResultListener.onSuccess("登录成功");

                } catch (JSONException e) {
                    e.printStackTrace();
                    shareResultListener.onFailed(e.getMessage());
                }
            }

            @Override
            public void onError(UiError i) {
                shareResultListener.onFailed(i.errorMessage);
            }
        };
        tencent.login(activity, "all", listener);

    }

    /**
     * 释放资源
     */
    public void release() {
        if (tencent != null) {
            tencent.releaseResource();
            tencent = null;
        }
        activity = null;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Tencent.onActivityResultData(requestCode, resultCode, data, listener);
    }
}
