/*
 * Wraps a PopupWindow built from a single content view. The builder takes either a ready view or a
 * layout id to inflate. create() refuses an empty builder. The constructor detaches and measures
 * the view, so callers can read its measured size to position the popup before showing it.
 */
package com.tx.txalmanac.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 包着 PopupWindow 的弹出菜单：内容视图在 create() 时量好大小（调用方据此摆放），点外部关闭。
 */
public class CustomPopWindow {

    private final PopupWindow popupWindow;
    private final View contentView;

    private CustomPopWindow(PopupWindowBuilder builder) {
        contentView = builder.view;
        // A view can have only one parent, so a view reused from another layout is detached first.
        if (contentView.getParent() instanceof ViewGroup) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        // UNSPECIFIED on both axes lets the content report its natural size through
        // getMeasuredWidth/Height before it is attached to any window.
        contentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A transparent background, together with outside touch and focus, is what lets a tap
        // outside the popup close it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
    }

    public View getContentView() {
        return contentView;
    }

    /**
     * Both show methods return this, so a call can be chained straight after create().
     */
    public CustomPopWindow showAsDropDown(View anchor, int xOff, int yOff) {
        popupWindow.showAsDropDown(anchor, xOff, yOff);
        return this;
    }

    public CustomPopWindow showAtLocation(View parent, int gravity, int x, int y) {
        popupWindow.showAtLocation(parent, gravity, x, y);
        return this;
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void dismiss() {
        // The check makes dismiss() harmless to call when the popup is already closed.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public static class PopupWindowBuilder {
        private final Context context;
        private View view;

        public PopupWindowBuilder(Context context) {
            this.context = context;
        }

        public PopupWindowBuilder setView(View view) {
            this.view = view;
            return this;
        }

        public PopupWindowBuilder setView(int layoutId) {
            // The view is inflated with no parent, so its root layout params are dropped and it is
            // sized by the measure step instead.
            this.view = View.inflate(context, layoutId, null);
            return this;
        }

        public CustomPopWindow create() {
            if (view == null) {
                throw new IllegalStateException("未设置弹出内容");
            }
            return new CustomPopWindow(this);
        }
    }
}
