package com.bigkoo.pickerview.view;

import android.content.Context;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.nlf.calendar.Lunar;
import com.nlf.calendar.LunarMonth;
import com.nlf.calendar.LunarYear;
import com.nlf.calendar.Solar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Stand-in for Android-PickerView's com.bigkoo.pickerview.view.TimePickerView: a panel laid over
 * the decor view with the app's custom layout on top and wheels (year, month, day, hour, minute
 * as the type flags say) below it. In lunar mode the year, month (闰 marked) and day wheels show
 * the lunar calendar (cn.6tail:lunar); the date handed to the listener is always the solar one.
 */
public class TimePickerView {

    private static final String[] LUNAR_MONTHS = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};

    protected final PickerOptions options;
    private final Context context;
    private final FrameLayout root;
    private final LinearLayout wheels;
    private final NumberPicker yearWheel;
    private final NumberPicker monthWheel;
    private final NumberPicker dayWheel;
    private final NumberPicker hourWheel;
    private final NumberPicker minuteWheel;
    private boolean lunar;
    /** Lunar months of the lunar year on the year wheel (negative = leap month). */
    private List<LunarMonth> lunarMonths = new ArrayList<>();
    private Calendar initialDate;

    public TimePickerView(PickerOptions options) {
        this.options = options;
        this.context = options.context;
        root = new FrameLayout(context);
        root.setBackgroundColor(0x60000000);
        root.setClickable(true);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TimePickerView.this.options.outSideCancelable) {
                    dismiss();
                }
            }
        });
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(0xFFFFFFFF);
        panel.setClickable(true);
        FrameLayout.LayoutParams panelParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        root.addView(panel, panelParams);

        wheels = new LinearLayout(context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        wheels.setGravity(Gravity.CENTER);
        yearWheel = newWheel(0);
        monthWheel = newWheel(1);
        dayWheel = newWheel(2);
        hourWheel = newWheel(3);
        // The library's wheels have a sixth column for seconds; this stub builds only five, so a
        // sixth flag in type and any seconds label are ignored, and the date handed back always
        // has 0 seconds.
        minuteWheel = newWheel(4);

        View custom = null;
        ViewGroup wheelHolder = panel;
        if (options.layoutRes != 0) {
            custom = LayoutInflater.from(context).inflate(options.layoutRes, panel, false);
            panel.addView(custom);
            int holderId = context.getResources().getIdentifier("timepicker", "id", context.getPackageName());
            View holder = holderId == 0 ? null : custom.findViewById(holderId);
            if (holder instanceof ViewGroup) {
                wheelHolder = (ViewGroup) holder;
            }
        }
        wheelHolder.addView(wheels, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        NumberPicker.OnValueChangeListener onChange = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (picker == yearWheel || picker == monthWheel) {
                    refreshWheels(picker == yearWheel);
                }
                if (TimePickerView.this.options.timeSelectChangeListener != null) {
                    TimePickerView.this.options.timeSelectChangeListener.onTimeSelectChanged(currentDate());
                }
            }
        };
        yearWheel.setOnValueChangedListener(onChange);
        monthWheel.setOnValueChangedListener(onChange);
        dayWheel.setOnValueChangedListener(onChange);
        hourWheel.setOnValueChangedListener(onChange);
        minuteWheel.setOnValueChangedListener(onChange);

        lunar = options.lunar;
        setDate(options.date != null ? options.date : Calendar.getInstance());
        if (custom != null && options.customListener != null) {
            options.customListener.customLayout(custom);
        }
    }

    private NumberPicker newWheel(int column) {
        NumberPicker wheel = new NumberPicker(context);
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        wheel.setWrapSelectorWheel(false);
        // Below API 29 the wheels keep NumberPicker's default text colour and size, unlike the
        // library, whose wheels use textColorCenter and textSizeContent on every Android version.
        if (Build.VERSION.SDK_INT >= 29) {
            wheel.setTextColor(options.textColorCenter);
            wheel.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, options.textSizeContent,
                    context.getResources().getDisplayMetrics()));
        }
        boolean shown = options.type == null || (column < options.type.length && options.type[column]);
        wheel.setVisibility(shown ? View.VISIBLE : View.GONE);
        wheels.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    private String label(int column) {
        return options.labels != null && column < options.labels.length && options.labels[column] != null
                ? options.labels[column] : "";
    }

    /**
     * Only the years of startDate and endDate bound the wheels here; the library also limits the
     * months and days in the first and last year, while this stub lets every month and day of
     * those years be picked.
     */
    private int startYear() {
        return options.startDate != null ? options.startDate.get(Calendar.YEAR) : 1900;
    }

    private int endYear() {
        return options.endDate != null ? options.endDate.get(Calendar.YEAR) : 2100;
    }

    private static void setRange(NumberPicker wheel, int min, int max, String[] names) {
        wheel.setDisplayedValues(null);
        wheel.setMinValue(min);
        wheel.setMaxValue(max);
        if (names != null) {
            wheel.setDisplayedValues(names);
        }
    }

    private static String lunarDayName(int day) {
        String[] digits = {"", "一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};
        if (day == 10) return "初十";
        if (day == 20) return "二十";
        if (day == 30) return "三十";
        String prefix = day < 10 ? "初" : (day < 20 ? "十" : "廿");
        return prefix + digits[day % 10];
    }

    private static String lunarMonthName(int month) {
        return (month < 0 ? "闰" : "") + LUNAR_MONTHS[Math.abs(month) - 1] + "月";
    }

    /** Shows the wheels for a solar date in the current mode. */
    private void showDate(Calendar date) {
        int start = startYear();
        int end = endYear();
        String[] years = new String[end - start + 1];
        for (int i = 0; i < years.length; i++) {
            years[i] = (start + i) + label(0);
        }
        setRange(yearWheel, start, end, years);
        if (lunar) {
            Lunar l = Solar.fromYmd(date.get(Calendar.YEAR), date.get(Calendar.MONTH) + 1,
                    date.get(Calendar.DAY_OF_MONTH)).getLunar();
            yearWheel.setValue(Math.max(start, Math.min(end, l.getYear())));
            fillLunarMonths(l.getMonth());
            fillLunarDays(l.getDay());
        } else {
            yearWheel.setValue(Math.max(start, Math.min(end, date.get(Calendar.YEAR))));
            String[] months = new String[12];
            for (int i = 0; i < 12; i++) {
                months[i] = (i + 1) + label(1);
            }
            setRange(monthWheel, 1, 12, months);
            monthWheel.setValue(date.get(Calendar.MONTH) + 1);
            fillSolarDays(date.get(Calendar.DAY_OF_MONTH));
        }
        String[] hours = new String[24];
        for (int i = 0; i < 24; i++) {
            hours[i] = i + label(3);
        }
        setRange(hourWheel, 0, 23, hours);
        hourWheel.setValue(date.get(Calendar.HOUR_OF_DAY));
        String[] minutes = new String[60];
        for (int i = 0; i < 60; i++) {
            minutes[i] = (i < 10 ? "0" + i : String.valueOf(i)) + label(4);
        }
        setRange(minuteWheel, 0, 59, minutes);
        minuteWheel.setValue(date.get(Calendar.MINUTE));
    }

    private void fillSolarDays(int day) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(yearWheel.getValue(), monthWheel.getValue() - 1, 1);
        int max = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        String[] days = new String[max];
        for (int i = 0; i < max; i++) {
            days[i] = (i + 1) + label(2);
        }
        setRange(dayWheel, 1, max, days);
        dayWheel.setValue(Math.max(1, Math.min(max, day)));
    }

    private void fillLunarMonths(int lunarMonth) {
        lunarMonths = new ArrayList<>();
        for (LunarMonth m : LunarYear.fromYear(yearWheel.getValue()).getMonthsInYear()) {
            if (m.getYear() == yearWheel.getValue()) {
                lunarMonths.add(m);
            }
        }
        String[] names = new String[lunarMonths.size()];
        int index = 0;
        for (int i = 0; i < names.length; i++) {
            names[i] = lunarMonthName(lunarMonths.get(i).getMonth());
            if (lunarMonths.get(i).getMonth() == lunarMonth) {
                index = i;
            }
        }
        if (index == 0 && lunarMonth < 0) {
            for (int i = 0; i < names.length; i++) {
                if (lunarMonths.get(i).getMonth() == -lunarMonth) {
                    index = i;
                }
            }
        }
        setRange(monthWheel, 0, names.length - 1, names);
        monthWheel.setValue(index);
    }

    private void fillLunarDays(int day) {
        int count = lunarMonths.get(monthWheel.getValue()).getDayCount();
        String[] days = new String[count];
        for (int i = 0; i < count; i++) {
            days[i] = lunarDayName(i + 1);
        }
        setRange(dayWheel, 1, count, days);
        dayWheel.setValue(Math.max(1, Math.min(count, day)));
    }

    private void refreshWheels(boolean yearChanged) {
        int day = dayWheel.getValue();
        if (lunar) {
            if (yearChanged) {
                int month = lunarMonths.isEmpty() ? 1 : lunarMonths.get(monthWheel.getValue()).getMonth();
                fillLunarMonths(month);
            }
            fillLunarDays(day);
        } else {
            fillSolarDays(day);
        }
    }

    /** The solar date the wheels show. */
    private Date currentDate() {
        Calendar c = Calendar.getInstance();
        c.clear();
        int hour = isShown(3) ? hourWheel.getValue() : 0;
        int minute = isShown(4) ? minuteWheel.getValue() : 0;
        if (lunar) {
            int month = lunarMonths.get(monthWheel.getValue()).getMonth();
            Solar s = Lunar.fromYmd(yearWheel.getValue(), month, dayWheel.getValue()).getSolar();
            c.set(s.getYear(), s.getMonth() - 1, s.getDay(), hour, minute, 0);
        } else {
            c.set(yearWheel.getValue(), monthWheel.getValue() - 1, dayWheel.getValue(), hour, minute, 0);
        }
        return c.getTime();
    }

    private boolean isShown(int column) {
        return options.type == null || (column < options.type.length && options.type[column]);
    }

    // ------------------------------------------------------------------ public API

    /** Switches the wheels between the solar and the lunar calendar, keeping the date. */
    public void setLunarCalendar(boolean lunarCalendar) {
        if (lunar == lunarCalendar) {
            return;
        }
        Calendar c = Calendar.getInstance();
        c.setTime(currentDate());
        lunar = lunarCalendar;
        showDate(c);
    }

    public boolean isLunarCalendar() {
        return lunar;
    }

    public void setDate(Calendar date) {
        initialDate = (Calendar) date.clone();
        showDate(date);
    }

    /** Hands the picked (solar) date to the time-select listener. */
    public void returnData() {
        if (options.timeSelectListener != null) {
            options.timeSelectListener.onTimeSelect(currentDate(), root);
        }
    }

    /** Puts the wheels back on the date last set, dropping the user's changes. */
    public void resetDate() {
        if (initialDate != null) {
            showDate(initialDate);
        }
    }

    /**
     * The panel appears and goes at once here; the library's show and dismiss play slide-in and
     * slide-out animations.
     */
    public void show() {
        ViewGroup parent = options.decorView;
        if (parent == null || root.getParent() != null) {
            return;
        }
        parent.addView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public boolean isShowing() {
        return root.getParent() != null;
    }

    public void dismiss() {
        if (root.getParent() instanceof ViewGroup) {
            ((ViewGroup) root.getParent()).removeView(root);
        }
    }
}
