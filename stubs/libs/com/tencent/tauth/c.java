package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the QQ open SDK's obfuscated com.tencent.tauth.c (Tencent). QQ is not installed
 * here and nothing is sent: login and share report the error "QQ未安装" to their listener.
 * Obfuscated names as the app calls them: static a(appId, context) createInstance,
 * a(activity, scope, listener) login, a(token, expires) setAccessToken, a(openId) setOpenId,
 * a() releaseResource, b(activity) isSupportSSOLogin, a(activity, params, listener) shareToQQ,
 * b(activity, params, listener) shareToQzone, static a(request, result, data, listener)
 * onActivityResultData.
 */
public class c {

    /** The SDK's error code for a missing QQ client. */
    static final int ERROR_NOT_INSTALLED = -6;
    static final String NOT_INSTALLED = "QQ未安装";

    private final String appId;
    private String accessToken;
    private String expiresIn;
    private String openId;

    private c(String appId) {
        this.appId = appId;
    }

    public static c a(String appId, Context context) {
        return new c(appId);
    }

    public void a(Activity activity, String scope, b listener) {
        reportNotInstalled(listener);
    }

    public void a(String token, String expires) {
        this.accessToken = token;
        this.expiresIn = expires;
    }

    public void a(String openId) {
        this.openId = openId;
    }

    public void a() {
        accessToken = null;
        expiresIn = null;
        openId = null;
    }

    public boolean b(Activity activity) {
        return false;
    }

    public boolean isQQInstalled(Context context) {
        return false;
    }

    public void a(Activity activity, Bundle params, b listener) {
        reportNotInstalled(listener);
    }

    public void b(Activity activity, Bundle params, b listener) {
        reportNotInstalled(listener);
    }

    /** No QQ activity ever answers here, so no result belongs to the SDK. */
    public static boolean a(int requestCode, int resultCode, Intent data, b listener) {
        return false;
    }

    private static void reportNotInstalled(b listener) {
        if (listener != null) {
            listener.a(new d(ERROR_NOT_INSTALLED, NOT_INSTALLED, null));
        }
    }
}
