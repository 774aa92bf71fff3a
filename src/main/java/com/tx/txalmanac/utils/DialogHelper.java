package com.tx.txalmanac.utils;

import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.n;
import com.wnl.manac.R;

public class DialogHelper {

    public static MaterialDialog createDialog(Context context, String title, String msg, String
            positive, String negative, n positiveCallback, n negativeCallback) {
        return new MaterialDialog.Builder(context)
                .a(title)
                .a(context.getResources().getColor(R.color.c_global_color))
                .b(msg)
                .b(context.getResources().getColor(R.color.c_global_color))
                .d(positive)
                .d(context.getResources().getColor(R.color.c_hint_color))
                .b(positiveCallback)
                .c(negative)
                .c(context.getResources().getColor(R.color.c_common_red))
                .a(negativeCallback)
                .b();
    }
}
