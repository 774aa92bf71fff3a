/*
 * Gives the widget host a CalendarRemoteViewsFactory built from the application context and the
 * request intent, which carries the widget id and the row height.
 */
package com.dh.txhlappwidget.service;

import android.content.Intent;
import android.widget.RemoteViewsService;

/**
 * 去除日程
 */
public class CalendarWithoutRichengService extends RemoteViewsService {
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new CalendarRemoteViewsFactory(this.getApplicationContext(), intent);
    }
}
