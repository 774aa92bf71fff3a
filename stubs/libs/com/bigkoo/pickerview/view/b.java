package com.bigkoo.pickerview.view;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.Calendar;

/**
 * Stand-in for Android-PickerView's obfuscated com.bigkoo.pickerview.view.b, the TimePickerView
 * as the builder returns it, with the short names the app calls: d() show, d(boolean)
 * setLunarCalendar, m() isLunarCalendar, a(Calendar) setDate, k() returnData, g() dismiss,
 * i() drop the wheel changes (cancel).
 */
public class b extends TimePickerView {

    public b(PickerOptions options) {
        super(options);
    }

    public void d() {
        show();
    }

    public void d(boolean lunarCalendar) {
        setLunarCalendar(lunarCalendar);
    }

    public boolean m() {
        return isLunarCalendar();
    }

    public void a(Calendar date) {
        setDate(date);
    }

    public void k() {
        returnData();
    }

    public void g() {
        dismiss();
    }

    public void i() {
        resetDate();
    }
}
