/*
 * Shows a short Toast from any thread: on the main thread it shows at once, and from other threads
 * it posts to a main-looper Handler. Every overload funnels into show(Context, String), which
 * drops the call when the context is null or the message is empty. The string-only form uses
 * UtilsContext, so it does nothing until that context is set.
 */
package com.dh.commonutilslib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * 提示工具：在主线程弹出短时 Toast，可从任意线程调用。
 */
public class ToastUtils {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void show(final Context context, final String msg) {
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        // The application context outlives any Activity passed in, so a posted toast holds no
        // Activity reference.
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(appContext, msg, Toast.LENGTH_SHORT).show();
        } else {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(appContext, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public static void show(Context context, int resId) {
        if (context == null) {
            return;
        }
        // The resource string is resolved on the calling thread, before the main-thread check.
        show(context, context.getString(resId));
    }

    public static void show(String msg) {
        show(UtilsContext.get(), msg);
    }

    public static void showToast(Context context, String msg) {
        show(context, msg);
    }

    public static void showToast(Context context, int resId) {
        show(context, resId);
    }

    public static void showRes(Context context, int resId) {
        show(context, resId);
    }
}
