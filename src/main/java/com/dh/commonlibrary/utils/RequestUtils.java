/*
 * Builds a sorted sign text from k=v items, with an optional key suffix. It also adds app_id and
 * spread query parameters to web addresses, without overwriting ones already present.
 */
package com.dh.commonlibrary.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.dh.commonutilslib.PreferenceUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 请求相关的小工具：签名串拼接，网页地址追加推广（spread）参数。
 */
public final class RequestUtils {

    /** DeepLinkRouter 保存的推广码 */
    public static final String PREF_SPREAD = "spread";

    private RequestUtils() {
    }

    /**
     * 把 "k=v" 串按字典序排序后用 & 连接；withKey 为 true 且 appKey 非空时在末尾追加 "&key=appKey"
     */
    public static String signParams(List<String> items, String appKey, boolean withKey) {
        // Copying the items leaves the caller's list unsorted. A null list counts as empty, which
        // gives only key=appKey or an empty string.
        List<String> sorted = new ArrayList<>();
        if (items != null) {
            sorted.addAll(items);
        }
        // Sorting compares whole "k=v" strings, so "a=1" comes before "ab=2" because '=' sorts
        // below 'b'. For example, b=2 and a=1 with appKey K and withKey true give a=1&b=2&key=K.
        Collections.sort(sorted);
        StringBuilder builder = new StringBuilder();
        for (String item : sorted) {
            if (builder.length() > 0) {
                builder.append('&');
            }
            builder.append(item);
        }
        if (withKey && !TextUtils.isEmpty(appKey)) {
            if (builder.length() > 0) {
                builder.append('&');
            }
            builder.append("key=").append(appKey);
        }
        return builder.toString();
    }

    /**
     * 给网页地址追加 app_id 和推广参数：已保存推广码时用它，否则用渠道号；地址里已有的参数不覆盖
     */
    public static String appendSpreadToUrl(Context context, String url, int appId) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        Uri uri = Uri.parse(url);
        // Any scheme beginning with http is handled, which covers https too. Other addresses and
        // relative addresses are returned unchanged.
        if (uri.getScheme() == null || !uri.getScheme().startsWith("http")) {
            return url;
        }
        Uri.Builder builder = uri.buildUpon();
        if (uri.getQueryParameter("app_id") == null) {
            // appendQueryParameter adds to the end: a query of a=1 with appId 7 becomes
            // a=1&app_id=7.
            builder.appendQueryParameter("app_id", String.valueOf(appId));
        }
        if (uri.getQueryParameter("spread") == null) {
            String spread = null;
            PreferenceUtils preferences = PreferenceUtils.getInstance();
            if (preferences != null) {
                spread = preferences.getString(PREF_SPREAD);
            }
            if (TextUtils.isEmpty(spread)) {
                // The channel is the fallback. If it is also empty, no spread parameter is added.
                spread = ChannelReader.getChannel(context, "");
            }
            if (!TextUtils.isEmpty(spread)) {
                builder.appendQueryParameter("spread", spread);
            }
        }
        return builder.build().toString();
    }
}
