package com.bigkoo.pickerview.listener;

import android.view.View;

/**
 * Stand-in for Android-PickerView's com.bigkoo.pickerview.listener.CustomListener: customLayout(v)
 * is given the inflated custom layout.
 */
public interface CustomListener {
    void customLayout(View v);
}
