/*
 * Robolectric check that the weather widget's onUpdate fills a widget created with the
 * widget_weather_yj layout. Its title view must show the widget_weather_title string. The test
 * also pins the layout's generated resource id to a fixed literal.
 */
package com.dh.txhlappwidget.appwidget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.view.View;
import android.widget.TextView;

import com.wnl.manac.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The shadow AppWidgetManager stands in for the widget host, and getViewFor returns the views that
 * onUpdate applied.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherYJAppWidgetTest {

    @Test
    public void updateShowsTheWeatherLayoutWithItsTitle() {
        Application app = RuntimeEnvironment.getApplication();
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        int id = shadowOf(manager).createWidget(WeatherYJAppWidget.class, R.layout.widget_weather_yj);
        new WeatherYJAppWidget().onUpdate(app, manager, new int[]{id});
        View view = shadowOf(manager).getViewFor(id);
        TextView title = view.findViewById(R.id.tv_widget_title);
        assertEquals(app.getString(R.string.widget_weather_title), title.getText().toString());
        // Compares the generated layout id with a literal, so any change that shifts resource ids
        // changes this result.
        assertEquals(0x7f0b0173, R.layout.widget_weather_yj);
    }
}
