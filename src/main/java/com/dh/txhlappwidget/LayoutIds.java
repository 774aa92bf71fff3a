/*
 * Layout resource ids for the calendar item, the calendar widget and the weather widget, passed to
 * RemoteViews constructors.
 */
package com.dh.txhlappwidget;

public final class LayoutIds {
  public static final int calendarItemLayout = 2131427700;

  public static final int calendarWidgetLayout = 2131427417;

  public static final int weatherWidgetLayout = 2131427699;
}
