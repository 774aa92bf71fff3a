/*
 * Reads app and device facts and opens outside apps by intent. The launching helpers go through
 * start, which adds NEW_TASK outside an Activity and returns false when no app handles the intent,
 * so the callers can show a toast.
 */
package com.dh.commonutilslib;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;

/**
 * 应用信息与外部跳转。
 */
public class AppUtils {

    public static String getVersionName(Context context) {
        try {
            // A missing package and a null versionName both give an empty string.
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static boolean isMiui() {
        return RomUtils.isMiui();
    }

    /** 小米推送只在 MIUI 上可用。 */
    public static boolean isMiPushSupported() {
        return RomUtils.isMiui();
    }

    /** 外部存储已挂载、应用专属目录可用时返回 true（清理闹钟附件等文件操作的前提）。 */
    public static boolean isReady(Context context) {
        // A null context returns false before the storage state is read.
        return context != null
                && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && context.getExternalFilesDir(null) != null;
    }

    private static boolean start(Context context, Intent intent) {
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /** 打开应用市场中 pkg 的详情页。 */
    public static void openMarket(Context context, String pkg) {
        // pkg is concatenated without encoding, so it must be a plain package name.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg));
        if (!start(context, intent)) {
            ToastUtils.show(context, "未找到应用市场");
        }
    }

    public static void openLink(Context context, String url) {
        BrowserUtils.open(context, url);
    }

    /** 打开与 QQ 号 qq 的会话。 */
    public static void openQQChat(Context context, String qq) {
        // qq goes into the uin parameter without encoding.
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + qq + "&version=1"));
        if (!start(context, intent)) {
            ToastUtils.show(context, "请先安装QQ");
        }
    }
}
