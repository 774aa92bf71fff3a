/*
 * Drives a home-screen calendar widget whose grid is filled by CalendarWithoutRichengService. On
 * each update it builds the widget RemoteViews, binds the grid to that service along with a
 * computed row height, and sets a click template that broadcasts back to this provider. onReceive
 * catches those broadcasts and shows a toast with the tapped item position. Option changes are
 * only logged.
 */
package com.dh.txhlappwidget.appwidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.dh.commonutilslib.LogUtils;
import com.dh.txhlappwidget.DimenIds;
import com.dh.txhlappwidget.ViewIds;
import com.dh.txhlappwidget.LayoutIds;
import com.dh.txhlappwidget.service.CalendarWithoutRichengService;

import java.util.Set;

/**
 * Implementation of App Widget functionality.
 */
public class CalendarWithoutRichengAppWidget extends AppWidgetProvider {

    @Override
    public void onReceive(Context context, Intent intent) {
        AppWidgetManager mgr = AppWidgetManager.getInstance(context);

        // Grid taps arrive here: the template broadcast carries the widget id, and each cell's
        // fill-in intent adds the item position, which defaults to 0. The literal "appWidgetId"
        // key is the value of AppWidgetManager.EXTRA_APPWIDGET_ID. Every action, this one
        // included, then goes to the superclass, which dispatches onUpdate and the other
        // callbacks.
        if (intent.getAction().equals("com.example.android.stackwidget.TOAST_ACTION")) {
            int appWidgetId = intent.getIntExtra("appWidgetId",
                    AppWidgetManager.INVALID_APPWIDGET_ID);
            int viewIndex = intent.getIntExtra("com.example.android.stackwidget.EXTRA_ITEM", 0);
            Toast.makeText(context, "Touched view " + viewIndex, Toast.LENGTH_SHORT).show();
        }
        super.onReceive(context, intent);
    }


    static void updateCalendarWidget(Context context, AppWidgetManager appWidgetManager,
                                     int appWidgetId) {
        Intent i = new Intent(context, CalendarWithoutRichengService.class);
        i.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        int widgetHeight = context.getResources().getDimensionPixelSize(DimenIds.widgetHeight);
        // The factory produces 49 items, a header row followed by six weeks of seven, so one row
        // is a seventh of the calendar dimension. For example, a 350 px calendar gives 50 px rows.
        int itemHeight = context.getResources().getDimensionPixelSize(DimenIds.calendarHeight) / 7;
        i.putExtra("item_height", itemHeight);
        // Storing the intent's own URI as its data makes the intents for different widget ids
        // unequal, because extras are ignored when intents are compared. Without this step, all
        // widgets would share a single factory.
        i.setData(Uri.parse(i.toUri(Intent.URI_INTENT_SCHEME)));
        RemoteViews rv = new RemoteViews(context.getPackageName(), LayoutIds.calendarWidgetLayout);
        rv.setRemoteAdapter(ViewIds.calendarGrid, i);
        rv.setEmptyView(ViewIds.calendarGrid, ViewIds.emptyView);
        // The empty view is displayed when the collection
        // has no items. It should be a sibling of the collection view.

        Intent toastIntent = new Intent(context, CalendarWithoutRichengAppWidget.class);
        toastIntent.setAction("com.example.android.stackwidget.TOAST_ACTION");
        toastIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // The same step gives each widget id its own PendingIntent. FLAG_MUTABLE lets each cell's
        // fill-in intent add its position extra to this template.
        toastIntent.setData(Uri.parse(toastIntent.toUri(Intent.URI_INTENT_SCHEME)));
        PendingIntent toastPendingIntent = PendingIntent.getBroadcast(context, 0,
                toastIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        rv.setPendingIntentTemplate(ViewIds.calendarGrid, toastPendingIntent);
        appWidgetManager.updateAppWidget(appWidgetId, rv);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // There may be multiple widgets active, so update all of them
        Log.d("dh", "CalendarWithoutRichengAppWidget onUpdate: ");
        // Each id in the array gets its own RemoteViews, and an empty array updates nothing.
        for (int appWidgetId : appWidgetIds) {
            updateCalendarWidget(context, appWidgetManager, appWidgetId);
        }
    }

    @Override
    public void onEnabled(Context context) {
        // Enter relevant functionality for when the first widget is created
    }

    @Override
    public void onDisabled(Context context) {
        // Enter relevant functionality for when the last widget is disabled
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
        Log.d("dh", "CalendarWithoutRichengAppWidget onAppWidgetOptionsChanged: ");
        // The option bundle is only written to the log, key by key, so a size change does not
        // re-render the widget.
        if (newOptions != null) {
            Set<String> keySet = newOptions.keySet();
            for (String key : keySet) {
                LogUtils.d("dh", "key:" + key + ";value:" + newOptions.get(key));
            }
        }
    }
}
