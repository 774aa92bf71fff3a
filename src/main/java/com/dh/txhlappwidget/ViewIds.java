/*
 * Seven view id constants copied from R. Renaming an id in those layouts means updating the
 * matching line; the private constructor prevents instances.
 */
package com.dh.txhlappwidget;

import com.wnl.manac.R;

/**
 * 月历小部件布局（widget_calendar、widget_calendar_item）中的视图 id。
 */
public final class ViewIds {

    private ViewIds() {
    }

    public static final int calendarGrid = R.id.calendarGrid;
    public static final int emptyView = R.id.emptyView;
    public static final int dayContainer = R.id.dayContainer;
    public static final int weekText = R.id.weekText;
    public static final int dayText = R.id.dayText;
    public static final int lunarText = R.id.lunarText;
    public static final int todayBackground = R.id.todayBackground;
}
