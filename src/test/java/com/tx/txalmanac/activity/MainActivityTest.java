/*
 * Builds MainActivity with a preference preset and walks the bottom bar through all four tabs and
 * back to the first. After each step it checks that exactly one fragment is on screen and that it
 * is the class listed for that tab.
 */
package com.tx.txalmanac.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.ViewGroup;

import com.chaychan.library.BottomBarLayout;
import com.dh.commonutilslib.PreferenceUtils;
import com.tx.txalmanac.AppTest;
import com.tx.txalmanac.fragment.Calendar2Fragment;
import com.tx.txalmanac.fragment.HomeFragment;
import com.tx.txalmanac.fragment.MyFragment;
import com.tx.txalmanac.fragment.WebViewFragment;
import com.wnl.manac.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The main screen: the home tab at start, then each tab of the bottom bar shows its own fragment. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainActivityTest {

    /**
     * A fragment counts only if it is added, not hidden, and its view reports isShown. isShown
     * also needs every ancestor visible, so fragments that stay in the manager but are off screen
     * are left out.
     */
    private static List<Fragment> shown(MainActivity main) {
        List<Fragment> list = new ArrayList<>();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isAdded() && !f.isHidden() && f.getView() != null && f.getView().isShown()) {
                list.add(f);
            }
        }
        return list;
    }

    @Test
    public void bottomBarSwitchesTheFourTabs() {
        AppTest.server();
        // The preference is written before the activity is built so it is in place when
        // MainActivity reads its state during setup.
        PreferenceUtils.getInstance().putInt("privacy_show", 1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTest.settle(200);
        BottomBarLayout bar = main.findViewById(R.id.main_tab_group);
        assertEquals(4, bar.getChildCount());
        Class<?>[] tabs = {HomeFragment.class, Calendar2Fragment.class, WebViewFragment.class, MyFragment.class};
        // The walk starts and ends on tab 0, so it covers the start state and a return to home
        // after visiting the other three.
        int[] order = {0, 1, 2, 3, 0};
        for (int step = 0; step < order.length; step++) {
            int i = order[step];
            // Step 0 clicks nothing; it checks what the screen shows right after setup.
            if (step > 0) {
                bar.getChildAt(i).performClick();
                AppTest.settle(150);
            }
            List<Fragment> shown = shown(main);
            assertEquals("tab " + i + " shows one fragment: " + shown, 1, shown.size());
            assertTrue("tab " + i + ": " + shown.get(0), tabs[i].isInstance(shown.get(0)));
            assertEquals(i, bar.a());
        }
    }
}
