/*
 * Opens a URL in whatever app handles ACTION_VIEW. It ignores a null context or an empty URL, and
 * shows a toast when no app can handle the link.
 */
package com.dh.commonutilslib;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * 用系统浏览器打开链接。
 */
public class BrowserUtils {

    public static void open(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof android.app.Activity)) {
            // A new task is needed when starting from a context that is not an Activity, such as
            // the application.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.show(context, "未找到浏览器");
        }
    }
}
