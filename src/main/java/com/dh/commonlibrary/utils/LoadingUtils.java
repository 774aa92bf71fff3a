/*
 * Keeps at most one loading dialog, in a static field. init records the current page and dismisses
 * a dialog left over from another page. show dismisses the previous dialog before building a new
 * one. dismiss clears the field even when closing the dialog fails.
 */
package com.dh.commonlibrary.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dh.commonutilslib.CommonIds;
import com.dh.commonutilslib.CommonLayouts;
import com.wnl.manac.R;

import java.lang.ref.WeakReference;

/**
 * 全局唯一的加载框：布局 layout_loading（CommonLayouts.layout）中的 gif_loading（CommonIds.id）转圈，
 * 有文字时显示在下方。再次 show 会替换上一个加载框。
 */
public final class LoadingUtils {

    private static Dialog dialog;
    /**
     * A weak reference lets a destroyed page be collected. init compares it with the new context
     * by identity.
     */
    private static WeakReference<Context> hostRef;

    private LoadingUtils() {
    }

    /**
     * 页面启动时调用：记下宿主，关掉上一个页面残留的加载框
     */
    public static void init(Context context) {
        if (hostRef == null || hostRef.get() != context) {
            dismiss();
        }
        hostRef = new WeakReference<>(context);
    }

    public static void show(Context context) {
        show(context, null, false);
    }

    public static void show(Context context, String message) {
        show(context, message, false);
    }

    /**
     * @param message    提示文字，可为空
     * @param cancelable 是否可按返回键取消
     */
    public static void show(Context context, String message, boolean cancelable) {
        if (context == null) {
            return;
        }
        // A finishing Activity cannot show a window, so this returns early, before dismiss, and
        // the previous dialog stays up.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        dismiss();
        Dialog loading = new Dialog(context, R.style.LoadingDialogStyle);
        View content = View.inflate(context, CommonLayouts.layout, null);
        View progress = content.findViewById(CommonIds.id);
        if (progress != null) {
            // The description falls back to the fixed text when message is empty, so the spinner
            // always has one.
            progress.setContentDescription(TextUtils.isEmpty(message) ? "加载中" : message);
        }
        if (!TextUtils.isEmpty(message) && content instanceof ViewGroup) {
            TextView text = new TextView(context);
            text.setText(message);
            text.setTextColor(0xffffffff);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            // The label is placed 80dp below centre, which is 160 pixels at density 2.0.
            lp.topMargin = (int) (80 * context.getResources().getDisplayMetrics().density);
            ((ViewGroup) content).addView(text, lp);
        }
        loading.setContentView(content);
        // cancelable only controls the back key; a touch outside never closes the dialog.
        loading.setCancelable(cancelable);
        loading.setCanceledOnTouchOutside(false);
        try {
            loading.show();
            // The field and host are updated only after show succeeds. If show fails, the field is
            // null and the dialog dismissed earlier is not brought back.
            dialog = loading;
            hostRef = new WeakReference<>(context);
        } catch (RuntimeException e) {
            // 窗口已失效（页面已销毁）时不显示
            dialog = null;
        }
    }

    public static boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public static void dismiss() {
        if (dialog != null) {
            try {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            } catch (RuntimeException ignored) {
                // 宿主页面已销毁
            }
            // The field is nulled even when dismiss threw, so a dialog from a destroyed page is
            // not kept.
            dialog = null;
        }
    }
}
