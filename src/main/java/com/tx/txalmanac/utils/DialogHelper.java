/*
 * Builds, but does not show, a two-button MaterialDialog in app colours: title and content use
 * c_global_color, the positive button c_hint_color, and the negative button c_common_red.
 */
package com.tx.txalmanac.utils;

import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;
import com.wnl.manac.R;

public class DialogHelper {

    public static MaterialDialog createDialog(Context context, String title, String msg, String
            positive, String negative, MaterialDialog.SingleButtonCallback positiveCallback, MaterialDialog.SingleButtonCallback negativeCallback) {
        // The callbacks are passed straight to onPositive and onNegative. The caller must call
        // show() on the returned dialog.
        return new MaterialDialog.Builder(context)
                .title(title)
                .titleColor(context.getResources().getColor(R.color.c_global_color))
                .content(msg)
                .contentColor(context.getResources().getColor(R.color.c_global_color))
                .positiveText(positive)
                .positiveColor(context.getResources().getColor(R.color.c_hint_color))
                .onPositive(positiveCallback)
                .negativeText(negative)
                .negativeColor(context.getResources().getColor(R.color.c_common_red))
                .onNegative(negativeCallback)
                .build();
    }
}
