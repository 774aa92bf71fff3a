package com.dh.commonutilslib;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;

/**
 * WebView Cookie 读写。
 */
public class CookieUtils {

    public static String getCookies(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String c = CookieManager.getInstance().getCookie(url);
        return c == null ? "" : c;
    }

    public static void clearCookies() {
        CookieManager cm = CookieManager.getInstance();
        cm.removeAllCookies(null);
        cm.flush();
    }

    /** cookies 形如 “a=1; b=2”，逐条写入 url 名下。 */
    public static void setCookies(Context context, String url, String cookies) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(cookies)) {
            return;
        }
        CookieManager cm = CookieManager.getInstance();
        cm.setAcceptCookie(true);
        for (String part : cookies.split(";")) {
            String c = part.trim();
            if (c.length() > 0) {
                cm.setCookie(url, c);
            }
        }
        cm.flush();
    }
}
