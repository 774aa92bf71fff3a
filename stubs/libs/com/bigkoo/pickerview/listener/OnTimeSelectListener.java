package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

/**
 * Stand-in for Android-PickerView's com.bigkoo.pickerview.listener.OnTimeSelectListener:
 * onTimeSelect(date, v) is handed the solar date picked.
 */
public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
