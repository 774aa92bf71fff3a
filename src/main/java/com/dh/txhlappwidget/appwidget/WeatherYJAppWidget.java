package com.dh.txhlappwidget.appwidget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.widget.RemoteViews;

import com.dh.txhlappwidget.LayoutIds;
import com.dh.txhlappwidget.StringIds;

/**
 * Implementation of App Widget functionality.
 */
public class WeatherYJAppWidget extends AppWidgetProvider {

    /**
     * Pushes the weather layout to one widget; no view inside it is set here.
     */
    static void updateWeatherWidget(Context context, AppWidgetManager appWidgetManager,
                                        int appWidgetId) {

        CharSequence widgetText = context.getString(StringIds.weatherTitleString);
        // Construct the RemoteViews object
        RemoteViews views = new RemoteViews(context.getPackageName(), LayoutIds.weatherWidgetLayout);

        // Instruct the widget manager to update the widget
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // There may be multiple widgets active, so update all of them
        for (int appWidgetId : appWidgetIds) {
            // Each id is updated independently, and an empty array does nothing.
            updateWeatherWidget(context, appWidgetManager, appWidgetId);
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
}
