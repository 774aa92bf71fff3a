/*
 * Supplies the cells of the widget's calendar grid for the current month. onCreate builds 49
 * Calendar items: seven weekday labels marked by year -1, then 42 day cells that cover the end of
 * the previous month, the whole current month and the start of the next. getViewAt turns each item
 * into a RemoteViews that shows either the label or the day with its lunar text, highlights today
 * and adds the vertical padding worked out in the constructor. The list is built once, and
 * onDataSetChanged does not rebuild it.
 */
package com.dh.txhlappwidget.service;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.dh.commonutilslib.DensityUtils;
import com.dh.txhlappwidget.DimenIds;
import com.dh.txhlappwidget.ViewIds;
import com.dh.txhlappwidget.LayoutIds;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarUtil;
import com.haibin.calendarview.LunarCalendar;

import java.util.ArrayList;
import java.util.List;

class CalendarRemoteViewsFactory implements RemoteViewsService.RemoteViewsFactory {

    private Context context;
    private int appWidgetId;
    private int itemHeight;
    /**
     * Space left in a cell after the text height, text offset, day block and both text paddings.
     * It stays 0 when the cell is not taller than that content.
     */
    private int extraPadding;
    private List<Calendar> days;

    public CalendarRemoteViewsFactory(Context context, Intent intent) {
        this.context = context;
        // The row height comes from the widget provider, and 52 dp converted to pixels is used
        // when that extra is missing.
        this.itemHeight = intent.getIntExtra("item_height", DensityUtils.dip2px(context, 52.0F));
        this.appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        int textHeight = context.getResources().getDimensionPixelSize(DimenIds.textHeight);
        int textOffset = context.getResources().getDimensionPixelSize(DimenIds.textOffset);
        int dayMaxHeight = context.getResources().getDimensionPixelSize(DimenIds.dayMaxHeight);
        int textPadding = context.getResources().getDimensionPixelSize(DimenIds.textPadding) * 2;
        // Example: a 60 px row against content of 12 + 4 + 30 + 2 × 4 = 54 px leaves an
        // extraPadding of 6, later split 3 above and 3 below the day container.
        if (itemHeight > (textHeight + textOffset + dayMaxHeight + textPadding)) {
            extraPadding = itemHeight - (textHeight + textOffset + dayMaxHeight + textPadding);
        }
    }

    @Override
    public void onCreate() {
        loadMonthDays();
    }
    @Override
    public void onDataSetChanged() { }

    @Override
    public void onDestroy() {
        if (days != null) {
            days.clear();
        }
    }

    @Override
    public int getCount() {
        // Reports 0 before onCreate has built the list and after onDestroy has cleared it.
        return days == null ? 0 : days.size();
    }

    @Override
    public RemoteViews getViewAt(int position) {
        RemoteViews rv = new RemoteViews(context.getPackageName(), LayoutIds.calendarItemLayout);
        // The position indexes days directly, so the labels sit at positions 0 to 6 and the day
        // cells at 7 to 48.
        Calendar c = days.get(position);
        String lunar = c.getLunar();
        // Header items hide the day container and show their label in the week text view, since
        // the label is stored in the lunar field.
        if (c.getYear() == -1) {
            rv.setViewVisibility(ViewIds.dayContainer, View.GONE);
            rv.setViewVisibility(ViewIds.weekText, View.VISIBLE);
            rv.setTextViewText(ViewIds.weekText, lunar);
        } else {
            rv.setViewVisibility(ViewIds.dayContainer, View.VISIBLE);
            rv.setViewVisibility(ViewIds.weekText, View.GONE);
            rv.setTextViewText(ViewIds.dayText, String.valueOf(c.getDay()));
            // Lunar text longer than four characters is cut to its first four, and shorter text is
            // shown whole.
            if (lunar.length() <= 4) {
                rv.setTextViewText(ViewIds.lunarText, lunar);
            } else {
                rv.setTextViewText(ViewIds.lunarText, lunar.substring(0, 4));
            }
        }
        // Today's background gets padding of half the row height on every side, and the padding is
        // left unchanged when the height is not positive.
        if (c.isCurrentDay()) {
            rv.setViewVisibility(ViewIds.todayBackground, View.VISIBLE);
            if (itemHeight > 0)
                rv.setViewPadding(ViewIds.todayBackground, itemHeight / 2, itemHeight / 2, itemHeight / 2, itemHeight / 2);
        } else {
            rv.setViewVisibility(ViewIds.todayBackground, View.GONE);
        }
        Intent fillInIntent = new Intent();
        fillInIntent.putExtra("com.example.android.stackwidget.EXTRA_ITEM", position);
        // The position extra merges into the provider's click template, so a tap on either the
        // label or the day container broadcasts that position back to the provider.
        rv.setOnClickFillInIntent(c.getYear() == -1 ? ViewIds.weekText : ViewIds.dayContainer, fillInIntent);
        // The extra space is split evenly between top and bottom, and an odd value loses one pixel
        // to integer division.
        if (extraPadding > 0) {
            rv.setViewPadding(ViewIds.dayContainer, 0, extraPadding / 2, 0, extraPadding / 2);
        }
        return rv;
    }

    @Override
    public RemoteViews getLoadingView() {
        // Returning null lets the host show its default loading view.
        return null;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public long getItemId(int position) {
        // The ids are the positions themselves, which stay stable because the list does not change
        // after it is built.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    private void loadMonthDays() {
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        int year = calendar.get(java.util.Calendar.YEAR);
        int month = calendar.get(java.util.Calendar.MONTH) + 1;
        int day = calendar.get(java.util.Calendar.DAY_OF_MONTH);
        com.haibin.calendarview.Calendar today = new com.haibin.calendarview.Calendar();
        today.setYear(year);
        today.setMonth(month);
        today.setDay(day);

        // Calendar.DAY_OF_WEEK counts Sunday as 1, so subtracting 1 gives the number of
        // previous-month cells before day 1 in a row that starts on Sunday. For example, a month
        // starting on a Wednesday gives 3.
        calendar.set(year, month - 1, 1);
        int monthStartWeek = calendar.get(java.util.Calendar.DAY_OF_WEEK) - 1;
        int monthMaxDay = CalendarUtil.getMonthDaysCount(year, month);
        calendar.set(year, month - 1, monthMaxDay);
        int monthEndWeek = java.util.Calendar.DAY_OF_WEEK - (calendar.get(java.util.Calendar.DAY_OF_WEEK) - 1) - 1;
        int lastYear;
        int lastMonth;
        int nextYear;
        int nextMonth;
        int lastMonthMaxDay;
        // The branches differ only in the neighbouring month and year: January borrows December of
        // the previous year, and December rolls into January of the next. lastMonthMaxDay is 0
        // when the month starts on Sunday, because no previous-month cells are shown then.
        if (month == 1) {
            lastYear = year - 1;
            lastMonth = 12;
            nextYear = year;
            nextMonth = month + 1;
            lastMonthMaxDay = monthStartWeek == 0 ? 0 : CalendarUtil.getMonthDaysCount(lastYear, lastMonth);
        } else if (month == 12) {
            lastYear = year;
            lastMonth = month - 1;
            nextMonth = 1;
            nextYear = year + 1;
            lastMonthMaxDay = monthStartWeek == 0 ? 0 : CalendarUtil.getMonthDaysCount(lastYear, lastMonth);
        } else {
            lastYear = year;
            lastMonth = month - 1;
            nextYear = year;
            nextMonth = month + 1;
            lastMonthMaxDay = monthStartWeek == 0 ? 0 : CalendarUtil.getMonthDaysCount(lastYear, lastMonth);
        }

        if (days == null)
            days = new ArrayList<>();

        // Clearing first keeps a repeated call from appending a second month.
        days.clear();

        // 星期标题行，年份为 -1 表示标题项
        Calendar sunday = new Calendar();
        sunday.setYear(-1);
        sunday.setLunar("\u65e5");
        days.add(sunday);
        Calendar monday = new Calendar();
        monday.setYear(-1);
        monday.setLunar("\u4e00");
        days.add(monday);
        Calendar tuesday = new Calendar();
        tuesday.setYear(-1);
        tuesday.setLunar("\u4e8c");
        days.add(tuesday);
        Calendar wednesday = new Calendar();
        wednesday.setYear(-1);
        wednesday.setLunar("\u4e09");
        days.add(wednesday);
        Calendar thursday = new Calendar();
        thursday.setYear(-1);
        thursday.setLunar("\u56db");
        days.add(thursday);
        Calendar friday = new Calendar();
        friday.setYear(-1);
        friday.setLunar("\u4e94");
        days.add(friday);
        Calendar saturday = new Calendar();
        saturday.setYear(-1);
        saturday.setLunar("\u516d");
        days.add(saturday);

        int nextNum = 1;
        Calendar dayCalendar;
        // Example: a 31-day month that starts on a Wednesday (start 3), after a 30-day month,
        // fills indices 0 to 2 with days 28 to 30, indices 3 to 33 with days 1 to 31, and indices
        // 34 to 41 with next-month days 1 to 8.
        for (int i = 0; i < 42; i++) {
            dayCalendar = new Calendar();
            if (i > monthStartWeek - 1 && i < monthMaxDay + monthStartWeek) {
                dayCalendar.setYear(year);
                dayCalendar.setMonth(month);
                dayCalendar.setCurrentMonth(true);
                dayCalendar.setDay(i - monthStartWeek + 1);
            } else if (i <= monthStartWeek - 1) {
                dayCalendar.setYear(lastYear);
                dayCalendar.setMonth(lastMonth);
                dayCalendar.setDay(lastMonthMaxDay - monthStartWeek + i + 1);
            } else {
                dayCalendar.setYear(nextYear);
                dayCalendar.setMonth(nextMonth);
                dayCalendar.setDay(nextNum);
                nextNum++;
            }
            // Marks the cell equal to the date built as today at the top of this method.
            if (dayCalendar.equals(today)) {
                dayCalendar.setCurrentDay(true);
            }
            // Runs before the cell is stored, so the lunar text that getViewAt reads through
            // getLunar is set up first.
            LunarCalendar.setupLunarCalendar(dayCalendar);
            days.add(dayCalendar);
        }
        int rows = (monthStartWeek + monthMaxDay + monthEndWeek) / 7;
        }

}
