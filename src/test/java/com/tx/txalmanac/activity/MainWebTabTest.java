/*
 * Builds MainActivity against the seed data and checks the third tab against nav bid 190. The test
 * waits for the tab text, clicks the tab, then checks the URL the BridgeWebView loaded, its
 * access-token header, the tab icon, the page title and whether pull-down refresh is enabled.
 * Finally it posts a TokenHolder on the default EventBus and expects the title to change.
 */
package com.tx.txalmanac.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import com.chaychan.library.BottomBarItem;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.tx.txalmanac.AppTest;
import com.tx.txalmanac.event.TokenHolder;
import com.tx.txalmanac.fragment.WebViewFragment;
import com.wnl.manac.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 3: the main screen's web tab, set up from the backend's nav bid 190 (测算 in the seed). */
@RunWith(RobolectricTestRunner.class)
public class MainWebTabTest {

    @Test
    public void webTabTakesTitleIconUrlAndRefreshFromNavBid() throws Exception {
        AppTest.server();
        PageSide.forgetOldScreens();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BottomBarItem tab = (BottomBarItem) main.findViewById(R.id.bottomBarItemCS);
        // The label arrives only after the nav data loads, so the test polls before clicking.
        AppTest.await(() -> "测算".contentEquals(tab.b().getText()));

        tab.performClick();
        PageSide.later(600);
        View tabRoot = webTab(main).getView();
        BridgeWebView webView = (BridgeWebView) tabRoot.findViewById(R.id.webView);
        // The load happens after the fragment's view is created, so the test waits for any URL
        // before reading it.
        AppTest.await(() -> shadowOf(webView).getLastLoadedUrl() != null);
        String url = shadowOf(webView).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://h5.almanac.example/cs/index.html"));
        // Only the header's presence is checked, not its value.
        assertTrue(shadowOf(webView).getLastAdditionalHttpHeaders().containsKey("access-token"));
        assertEquals(R.mipmap.icon_cs_check, shadowOf(tab.a().getDrawable()).getCreatedFromResId());

        TextView title = (TextView) tabRoot.findViewById(R.id.tv_title);
        assertEquals("测算", title.getText().toString());
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) tabRoot.findViewById(R.id.swipe_refresh_layout);
        assertTrue("pull-down refresh follows iscanrefresh=1", refresh.isEnabled());

        // The assertion follows with no settle in between, so the title must change during the
        // post itself.
        EventBus.getDefault().post(new TokenHolder("测算大全"));
        assertEquals("测算大全", title.getText().toString());
    }

    /**
     * The method returns the first WebViewFragment in the activity's manager and fails the test
     * when none has been added.
     */
    static WebViewFragment webTab(MainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof WebViewFragment) {
                return (WebViewFragment) fragment;
            }
        }
        throw new AssertionError("no web tab");
    }
}
