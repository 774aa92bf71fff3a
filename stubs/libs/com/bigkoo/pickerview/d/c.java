package com.bigkoo.pickerview.d;

/**
 * Stand-in for Android-PickerView's obfuscated com.bigkoo.pickerview.d.c
 * (listener.OnTimeSelectChangeListener): told the (java.util.Date) date each time a wheel moves.
 */
public interface c {
    void a(Object date);
}
