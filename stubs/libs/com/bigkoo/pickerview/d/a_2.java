package com.bigkoo.pickerview.d;

import android.view.View;

/**
 * Stand-in for Android-PickerView's obfuscated com.bigkoo.pickerview.d.a_2
 * (listener.CustomListener): a(v) = customLayout, given the inflated custom layout.
 */
public interface a_2 {
    void a(View v);
}
