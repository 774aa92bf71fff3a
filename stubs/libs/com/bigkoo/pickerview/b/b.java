package com.bigkoo.pickerview.b;

import android.content.Context;
import android.view.ViewGroup;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.bigkoo.pickerview.d.a_2;
import com.bigkoo.pickerview.d.c;
import com.bigkoo.pickerview.d.h;

import java.util.Calendar;

/**
 * Stand-in for Android-PickerView's obfuscated com.bigkoo.pickerview.b.b
 * (builder.TimePickerBuilder). Methods as the app calls them: a(boolean[]) setType,
 * a(String x6) setLabel, b(boolean) isCenterLabel, a(boolean) setOutSideCancelable,
 * a(c) setTimeSelectChangeListener, a(int, a_2) setLayoutRes, b(int) setDividerColor,
 * a(int) setContentTextSize, d(int) setTextColorOut, c(int) setTextColorCenter,
 * a(Calendar) setDate, a(Calendar, Calendar) setRangDate, a(ViewGroup) setDecorView, a() build.
 */
public class b {
    private final PickerOptions options = new PickerOptions();

    public b(Context context, h listener) {
        options.context = context;
        options.timeSelectListener = listener;
    }

    public b a(boolean[] type) {
        options.type = type;
        return this;
    }

    public b a(String year, String month, String day, String hours, String mins, String seconds) {
        options.labels = new String[]{year, month, day, hours, mins, seconds};
        return this;
    }

    public b b(boolean centerLabel) {
        options.centerLabel = centerLabel;
        return this;
    }

    public b a(boolean outSideCancelable) {
        options.outSideCancelable = outSideCancelable;
        return this;
    }

    public b a(c listener) {
        options.timeSelectChangeListener = listener;
        return this;
    }

    public b a(int layoutRes, a_2 customListener) {
        options.layoutRes = layoutRes;
        options.customListener = customListener;
        return this;
    }

    public b b(int dividerColor) {
        options.dividerColor = dividerColor;
        return this;
    }

    public b a(int textSizeContent) {
        options.textSizeContent = textSizeContent;
        return this;
    }

    public b d(int textColorOut) {
        options.textColorOut = textColorOut;
        return this;
    }

    public b c(int textColorCenter) {
        options.textColorCenter = textColorCenter;
        return this;
    }

    public b a(Calendar date) {
        options.date = date;
        return this;
    }

    public b a(Calendar startDate, Calendar endDate) {
        options.startDate = startDate;
        options.endDate = endDate;
        return this;
    }

    public b a(ViewGroup decorView) {
        options.decorView = decorView;
        return this;
    }

    public com.bigkoo.pickerview.view.b a() {
        return new com.bigkoo.pickerview.view.b(options);
    }
}
