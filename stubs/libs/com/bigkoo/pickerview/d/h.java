package com.bigkoo.pickerview.d;

import android.view.View;

import java.util.Date;

/**
 * Stand-in for Android-PickerView's obfuscated com.bigkoo.pickerview.d.h
 * (listener.OnTimeSelectListener): a(date, v) = onTimeSelect, with the solar date picked.
 */
public interface h {
    void a(Date date, View v);
}
