package com.tx.txalmanac.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.dh.commonlibrary.WebParamsConfig;
import com.dh.commonutilslib.PreferenceUtils;
import com.tx.txalmanac.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 8: txhl:// links in the launch intent or on the clipboard open their screens; spread codes are stored. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {

    /** The screen the main activity opens next, or null. */
    private static Intent opened(MainActivity main) {
        // getNextStartedActivity takes intents off Robolectric's record in start order; intents
        // without a component are skipped, and null comes back once the record is empty.
        Intent next = shadowOf(main).getNextStartedActivity();
        while (next != null && next.getComponent() == null) {
            next = shadowOf(main).getNextStartedActivity();
        }
        return next;
    }

    /** Launches the main screen with this link and returns the screen it opens. */
    private static Intent launch(String link) throws Exception {
        PageSide.forgetOldScreens();
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
        PageSide.later(700);
        return opened(main);
    }

    @Test
    public void launchLinksOpenTheirScreensAndSpreadCodesAreStored() throws Exception {
        AppTest.server();
        assertEquals(YiJiCategoryActivity.class.getName(), launch("txhl://tool/jirichaxun/").getComponent().getClassName());
        assertEquals(YunshiActivity.class.getName(), launch("txhl://tool/jinriyunshi/").getComponent().getClassName());
        assertEquals(CompassActivity.class.getName(), launch("txhl://tool/jishenluopan/").getComponent().getClassName());
        assertEquals(RemindMainListActivity.class.getName(), launch("txhl://user/remind/").getComponent().getClassName());
        Intent calendar = launch("txhl://wnl/home/");
        assertEquals(MainActivity.class.getName(), calendar.getComponent().getClassName());
        // Both home links restart MainActivity and differ only in the tab index they carry: 1 for
        // the calendar, 0 for the almanac.
        assertEquals(1, calendar.getIntExtra("currentIndex", -1));
        assertEquals(0, launch("txhl://huangli/home/").getIntExtra("currentIndex", -1));
        // Uri.encode escapes the inner address, so its ? and & stay part of the url parameter
        // instead of splitting the outer query.
        Intent web = launch("txhl://public/go/?url=" + Uri.encode("https://h5.almanac.example/cs/bazi.html"));
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        WebParamsConfig config = (WebParamsConfig) web.getSerializableExtra("web_params_config");
        // Only the prefix is compared, since the opened url may have parameters appended.
        assertTrue(config.getUrl(), config.getUrl().startsWith("https://h5.almanac.example/cs/bazi.html"));
        // an encoded inner url keeps its own query, and a stray % does not stop a link
        Intent query = launch("txhl://public/go/?url=" + Uri.encode("https://h5.almanac.example/cs/bazi.html?a=1&b=2"));
        String url = ((WebParamsConfig) query.getSerializableExtra("web_params_config")).getUrl();
        assertTrue(url, url.startsWith("https://h5.almanac.example/cs/bazi.html?a=1&b=2"));
        // 100% is a percent sign with no hex digits after it; the link must still route by its
        // path.
        assertEquals(YiJiCategoryActivity.class.getName(), launch("txhl://tool/jirichaxun/?from=100%").getComponent().getClassName());

        launch("txhl://spread/hl2027");
        assertEquals("hl2027", PreferenceUtils.getInstance().getString("spread"));
        // Besides the code, a creation time above zero is stored.
        assertTrue(PreferenceUtils.getInstance().getLong("spread_create_time") > 0);
    }

    @Test
    public void linkCopiedToTheClipboardOpensWhenTheAppComesToTheForeground() throws Exception {
        AppTest.server();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        PageSide.forgetOldScreens();
        // The link sits inside surrounding text and must still be found there.
        clipboard.setPrimaryClip(ClipData.newPlainText("口令", "复制这段话打开择吉万年历 txhl://tool/jirichaxun/ 看吉日"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        PageSide.later(1100);
        assertEquals(YiJiCategoryActivity.class.getName(), opened(main).getComponent().getClassName());
        // The link is used once: the clipboard no longer holds it.
        assertFalse(clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains("txhl://"));
    }

    @Test
    public void logoutOnALinkedPageDoesNotOpenTheLinkAgain() throws Exception {
        AppTest.server();
        // The user is logged in first, so the page's logout call has a session to end and answers
        // 退出成功.
        PageSide.login();
        PageSide.forgetOldScreens();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("txhl://public/go/?url=" + Uri.encode("https://h5.almanac.example/cs/bazi.html")))).setup().get();
        PageSide.later(700);
        Intent page = opened(main);
        WebActivity web = Robolectric.buildActivity(WebActivity.class, page).setup().get();
        // Waits until the web view has loaded some url before the page is asked anything.
        AppTest.await(() -> shadowOf(web.webFragment.getWebView()).getLastLoadedUrl() != null);
        // The page logs the user out; the main screen gets the logout event, which is no pay result.
        assertEquals("退出成功", PageSide.ask(web.webFragment.getWebView(), "syncLogout", "{}"));
        PageSide.later(700);
        // No further screen is recorded after the logout, so the launch link is not replayed.
        assertEquals(null, opened(main));
    }
}
