/*
 * Opens MainActivity's calendar tab, points its delegate at a fixed date (2024-02-10), and checks
 * that the yi and ji rows it fills match the lists the lunar library gives for that day. Each row
 * is read back as its children's texts in order.
 */
package com.tx.txalmanac.fragment;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.TextView;

import com.chaychan.library.BottomBarLayout;
import com.dh.commonutilslib.PreferenceUtils;
import com.nlf.calendar.Lunar;
import com.nlf.calendar.Solar;
import com.tx.txalmanac.AppTest;
import com.tx.txalmanac.activity.MainActivity;
import com.wnl.manac.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The calendar tab's 宜 and 忌 for a chosen day: CalendarDelegate → CalendarPresenter.loadDay →
 * CalendarDayCallback's query of huanglijx (lunar month × day 干支) in the almanac database.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp-xhdpi")
public class CalendarYiJiTest {

    /**
     * Every child of the row is treated as a TextView; order is kept, so equality also checks
     * order.
     */
    private static List<String> texts(ViewGroup group) {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            list.add(((TextView) group.getChildAt(i)).getText().toString());
        }
        return list;
    }

    @Test
    public void chosenDayShowsYiAndJiFromTheAlmanacDatabase() {
        AppTest.server();
        // Stored before MainActivity is built.
        PreferenceUtils.getInstance().putInt("privacy_show", 1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTest.settle(200);
        ((BottomBarLayout) main.findViewById(R.id.main_tab_group)).getChildAt(1).performClick();
        AppTest.settle(200);
        Calendar2Fragment fragment = null;
        // Keeps the last Calendar2Fragment found; none found leaves null and the test fails when
        // it is used.
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof Calendar2Fragment) {
                fragment = (Calendar2Fragment) f;
            }
        }
        // 2024-02-10：甲辰年正月初一（丙寅月，立春之后），甲辰日
        Calendar day = Calendar.getInstance();
        day.set(2024, Calendar.FEBRUARY, 10);
        // Sets the date directly rather than tapping, so the test does not depend on today's
        // month.
        fragment.delegate.refresh(day, true);
        Lunar lunar = Solar.fromYmd(2024, 2, 10).getLunar();
        ViewGroup yi = fragment.getView().findViewById(R.id.viewGroup_limitRow_yi);
        ViewGroup ji = fragment.getView().findViewById(R.id.viewGroup_limitRow_ji);
        // Waits for the async load, then requires both rows to equal the library's lists exactly,
        // in order.
        AppTest.await(() -> lunar.getDayYi().equals(texts(yi)));
        assertEquals(lunar.getDayJi(), texts(ji));
        assertEquals(lunar.getDayYi(), texts(yi));
    }
}
