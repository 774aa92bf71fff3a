/*
 * Six dimension resource ids aliased from R for the month widget. They are resource ids, not pixel
 * sizes, so pixels come from resolving them through Resources, for example getDimensionPixelSize.
 */
package com.dh.txhlappwidget;

import com.wnl.manac.R;

/**
 * 月历小部件的尺寸（values/common.xml）。
 * calendarHeight 为 7 行（星期标题 + 6 周）的总高，每行高 = calendarHeight / 7。
 */
public final class DimenIds {

    private DimenIds() {
    }

    public static final int widgetHeight = R.dimen.widget_calendar_widget_height;
    public static final int calendarHeight = R.dimen.widget_calendar_grid_height;
    public static final int textHeight = R.dimen.widget_calendar_text_height;
    public static final int textOffset = R.dimen.widget_calendar_text_offset;
    public static final int dayMaxHeight = R.dimen.widget_calendar_day_max_height;
    public static final int textPadding = R.dimen.widget_calendar_text_padding;
}
