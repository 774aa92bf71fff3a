package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the QQ open SDK's com.tencent.tauth.Tencent. QQ is not installed here and nothing
 * is sent: login and share report the error "QQ未安装" to their listener.
 */
public class Tencent {

    /** The SDK's error code for a missing QQ client. */
    static final int ERROR_NOT_INSTALLED = -6;
    static final String NOT_INSTALLED = "QQ未安装";

    private final String appId;
    private String accessToken;
    private String expiresIn;
    private String openId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void login(Activity activity, String scope, IUiListener listener) {
        reportNotInstalled(listener);
    }

    public void setAccessToken(String token, String expires) {
        this.accessToken = token;
        this.expiresIn = expires;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void releaseResource() {
        accessToken = null;
        expiresIn = null;
        openId = null;
    }

    public boolean isSupportSSOLogin(Activity activity) {
        return false;
    }

    public boolean isQQInstalled(Context context) {
        return false;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        reportNotInstalled(listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        reportNotInstalled(listener);
    }

    /** No QQ activity ever answers here, so no result belongs to the SDK. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    private static void reportNotInstalled(IUiListener listener) {
        if (listener != null) {
            listener.onError(new UiError(ERROR_NOT_INSTALLED, NOT_INSTALLED, null));
        }
    }
}
