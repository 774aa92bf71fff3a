package com.bigkoo.pickerview.listener;

import android.view.View;

import com.bigkoo.pickerview.d.h;

import java.util.Date;

/**
 * Stand-in for Android-PickerView's com.bigkoo.pickerview.listener.OnTimeSelectListener, the
 * readable name of d.h that some of the app's code uses.
 */
public interface OnTimeSelectListener extends h {
    void onTimeSelect(Date date, View v);

    @Override
    default void a(Date date, View v) {
        onTimeSelect(date, v);
    }
}
