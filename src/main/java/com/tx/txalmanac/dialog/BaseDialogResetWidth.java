/*
 * Centres the dialog, sets its width to screen width minus a total margin (40dp by default, 20dp
 * per side) and lets its height wrap content.
 */
package com.tx.txalmanac.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.WindowManager;

import com.dh.commonutilslib.DensityUtils;

/**
 * 宽度为屏幕宽度减去左右各20dp、居中显示的对话框
 */
public abstract class BaseDialogResetWidth extends BaseDialog {

    public BaseDialogResetWidth(Context context) {
        super(context);
        // Runs after BaseDialog's constructor has already called setupWindow, so this width
        // replaces any width set there.
        resetWidth(DensityUtils.dp2px(context, 40));
    }

    /**
     * @param horizontalMargin 左右边距之和（像素）
     */
    public void resetWidth(int horizontalMargin) {
        if (getWindow() == null) {
            return;
        }
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        // E.g. a 1080px screen with a 120px margin gives a 960px wide dialog.
        params.width = DensityUtils.getScreenWidth(getContext()) - horizontalMargin;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
    }
}
