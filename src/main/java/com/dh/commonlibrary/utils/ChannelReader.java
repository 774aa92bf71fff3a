/*
 * Returns the distribution channel from the manifest meta-data. It is read once and cached in a
 * static field for all later calls.
 */
package com.dh.commonlibrary.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * 读取分发渠道：清单 application 下的 meta-data "CHANNEL"（或 "UMENG_CHANNEL"），没有时返回默认值。
 */
public final class ChannelReader {

    /**
     * Null means the channel has not been read yet. An empty result is also cached, so if the
     * first call had a null context or found no meta-data, every later call returns its
     * defaultValue.
     */
    private static String cached;

    private ChannelReader() {
    }

    public static String getChannel(Context context, String defaultValue) {
        if (cached == null) {
            cached = readMetaData(context);
        }
        return TextUtils.isEmpty(cached) ? defaultValue : cached;
    }

    private static String readMetaData(Context context) {
        if (context == null) {
            return "";
        }
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            if (meta == null) {
                return "";
            }
            // meta.get returns the raw value, so String.valueOf turns a numeric channel into text.
            // The second key is tried only when CHANNEL is absent.
            Object channel = meta.get("CHANNEL");
            if (channel == null) {
                channel = meta.get("UMENG_CHANNEL");
            }
            return channel == null ? "" : String.valueOf(channel);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
