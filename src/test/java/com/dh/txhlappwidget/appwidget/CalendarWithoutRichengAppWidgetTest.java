/*
 * Robolectric test of the calendar home-screen widget. onUpdate must put a list-type calendarGrid
 * into the widget's views. The RemoteViewsFactory from CalendarWithoutRichengService must supply
 * 49 cells: weekday headers Sunday to Saturday, then a 6x7 month grid. Each day of the current
 * month is checked for its number and for a today mark that shows on today only. Lunar day text
 * from the lunar-calendar library is counted. Today's cell is then laid out at one seventh of the
 * screen width to check the mark's shape, position and contrast.
 */
package com.dh.txhlappwidget.appwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.dh.txhlappwidget.service.CalendarWithoutRichengService;
import com.nlf.calendar.Solar;
import com.wnl.manac.R;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The calendar widget: its grid is fed by CalendarWithoutRichengService with this month and lunar text. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // real text sizes, for where today's mark falls against the day number
public class CalendarWithoutRichengAppWidgetTest {

    /**
     * Reads a TextView's text from a cell inflated from RemoteViews.
     */
    private static String text(View cell, int id) {
        return ((TextView) cell.findViewById(id)).getText().toString();
    }

    @Test
    public void gridShowsTheCurrentMonthWithLunarDays() {
        Application app = RuntimeEnvironment.getApplication();
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        int id = shadowOf(manager).createWidget(CalendarWithoutRichengAppWidget.class, R.layout.widget_calendar);
        // onUpdate is called directly with the id the shadow manager created, so getViewFor can
        // read the applied views back.
        new CalendarWithoutRichengAppWidget().onUpdate(app, manager, new int[]{id});
        assertTrue(shadowOf(manager).getViewFor(id).findViewById(R.id.calendarGrid) instanceof AbsListView);

        // the grid's adapter: the service bound with the widget's id, as the widget asks for it
        Intent bind = new Intent(app, CalendarWithoutRichengService.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        CalendarWithoutRichengService service = Robolectric.buildService(CalendarWithoutRichengService.class, bind)
                .create().get();
        RemoteViewsService.RemoteViewsFactory factory = service.onGetViewFactory(bind);
        // onCreate must run before getCount or getViewAt, as a widget host would call it.
        factory.onCreate();
        // 7 headers plus 42 day slots, six full weeks; even a 31-day month starting on Saturday
        // only reaches slot 6 + 31 = 37.
        assertEquals(7 + 42, factory.getCount());
        FrameLayout parent = new FrameLayout(app);
        // apply inflates the RemoteViews into a real view tree under a throwaway parent so its
        // children can be inspected.
        View header = factory.getViewAt(0).apply(app, parent);
        assertEquals("日", text(header, R.id.weekText));
        // Walks up from the weekday text to the header root, so a hidden wrapper fails even when
        // the text itself is visible.
        for (View v = header.findViewById(R.id.weekText); v != header; v = (View) v.getParent()) {
            assertEquals("the weekday text and what holds it show", View.VISIBLE, v.getVisibility());
        }
        assertEquals("六", text(factory.getViewAt(6).apply(app, parent), R.id.weekText));

        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        int month = now.get(Calendar.MONTH) + 1;
        Calendar first = Calendar.getInstance();
        first.set(year, month - 1, 1);
        // Index of day 1 is the 7 headers plus the weekday offset, with Sunday as 0 because
        // DAY_OF_WEEK is 1 for Sunday; a month starting on Wednesday (4) puts day 1 at 7 + 3 = 10.
        int start = 7 + first.get(Calendar.DAY_OF_WEEK) - 1;
        int days = first.getActualMaximum(Calendar.DAY_OF_MONTH);
        int plainLunarDays = 0;
        for (int d = 1; d <= days; d++) {
            // Day d sits at start + d - 1, so the days run on without gaps across rows.
            View cell = factory.getViewAt(start + d - 1).apply(app, parent);
            assertEquals(String.valueOf(d), text(cell, R.id.dayText));
            String lunarDay = Solar.fromYmd(year, month, d).getLunar().getDayInChinese();
            // Only counted, not asserted per day, because some days show another label instead of
            // the lunar day.
            if (lunarDay.equals(text(cell, R.id.lunarText))) {
                plainLunarDays++;
            }
            boolean today = d == now.get(Calendar.DAY_OF_MONTH);
            assertEquals("today marked only on day " + d, today,
                    cell.findViewById(R.id.todayBackground).getVisibility() == View.VISIBLE);
            if (today) {
                // laid out as a grid cell: a column's width, the height its content asks for
                cell.measure(View.MeasureSpec.makeMeasureSpec(app.getResources().getDisplayMetrics().widthPixels / 7,
                        View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                // Layout gives every view its position, so the drawn mark can be compared with the
                // day number below.
                cell.layout(0, 0, cell.getMeasuredWidth(), cell.getMeasuredHeight());
                View box = cell.findViewById(R.id.dayContainer);
                TextView number = cell.findViewById(R.id.dayText);
                ImageView mark = cell.findViewById(R.id.todayBackground);
                // The drawable's bounds are mapped through the ImageView's scale matrix and
                // shifted by the view's position and padding, giving the area actually painted.
                RectF drawn = new RectF(mark.getDrawable().getBounds());
                mark.getImageMatrix().mapRect(drawn);
                drawn.offset(mark.getLeft() + mark.getPaddingLeft(), mark.getTop() + mark.getPaddingTop());
                // Width and height may differ by at most 1 px, and the painted circle must lie
                // inside the ImageView's own rectangle.
                assertTrue("today's mark is round and shown whole: " + drawn, Math.abs(drawn.width() - drawn.height()) <= 1
                        && new RectF(mark.getLeft(), mark.getTop(), mark.getRight(), mark.getBottom()).contains(drawn));
                // Box offset plus number offset puts the day number in the same coordinates as the
                // painted mark.
                assertTrue("today's mark lies around the day number: " + drawn, drawn.contains(new RectF(
                        box.getLeft() + number.getLeft(), box.getTop() + number.getTop(),
                        box.getLeft() + number.getRight(), box.getTop() + number.getBottom())));
                // The day container is as tall as the whole cell, so the mark adds no height of
                // its own.
                assertEquals("the mark leaves the cell's height to the day", box.getHeight(), cell.getHeight());
                float markLuminance = Color.luminance(((GradientDrawable) mark.getDrawable()).getColor().getDefaultColor());
                float numberLuminance = Color.luminance(number.getCurrentTextColor());
                // Contrast ratio (brighter + 0.05) / (darker + 0.05) must reach 4.5; e.g. white
                // text (1.0) on a mark of luminance 0.18 gives 1.05 / 0.23 ≈ 4.57.
                assertTrue("the day number reads on the mark", (Math.max(markLuminance, numberLuminance) + 0.05f)
                        / (Math.min(markLuminance, numberLuminance) + 0.05f) >= 4.5f);
            }
        }
        // all but the days showing a festival, 节气 or a lunar month's first day show the lunar day
        assertTrue("lunar days shown: " + plainLunarDays, plainLunarDays >= days - 8);
    }
}
