package com.baidu.mobstat;

import android.content.Context;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.util.Map;

/**
 * Stand-in for Baidu Mobile Stat's com.baidu.mobstat.StatService. Nothing is sent anywhere: page
 * and event records only go to the debug log (tag StatService).
 */
public final class StatService {

    private static final String TAG = "StatService";

    private StatService() {
    }

    public static void autoTrace(Context context, boolean autoTrace, boolean autoTraceWebView) {
        Log.d(TAG, "自动埋点 " + autoTrace + " 网页 " + autoTraceWebView);
    }

    public static void setAppChannel(Context context, String channel, boolean saveChannel) {
        Log.d(TAG, "渠道 " + channel);
    }

    public static void onPageStart(Context context, String pageName) {
        Log.d(TAG, "页面开始 " + pageName);
    }

    public static void onPageEnd(Context context, String pageName) {
        Log.d(TAG, "页面结束 " + pageName);
    }

    public static void onEvent(Context context, String eventId, String label, int acc, Map<String, String> attributes) {
        Log.d(TAG, "事件 " + eventId + " " + label + " ×" + acc + " " + attributes);
    }

    /** Web view tracking is not done here; the page's own client stays as set. */
    public static void trackWebView(Context context, WebView webView, WebChromeClient client) {
        if (webView != null && client != null) {
            webView.setWebChromeClient(client);
        }
    }
}
