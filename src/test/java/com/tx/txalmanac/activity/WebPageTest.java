package com.tx.txalmanac.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tx.loginmodule.bean.UserData;
import com.tx.txalmanac.AppTest;
import com.tx.txalmanac.bean.BaseCSItem;
import com.tx.txalmanac.utils.DeepLinkRouter;
import com.wnl.manac.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 1: a web page opened from a link, with the access token for allowed hosts, its bars and links. */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {

    @Test
    public void linkOpensPageWithTokenBarsErrorPageAndInAppLinks() throws Exception {
        AppTest.server();
        PageSide.forgetOldScreens();
        UserData user = PageSide.login();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BaseCSItem item = new BaseCSItem();
        item.setUrl("https://h5.almanac.example/cs/bazi.html");
        item.setTitle("八字精批");
        item.setShowBottom(true);
        DeepLinkRouter.openCsItem(main, item);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());

        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        WebView webView = web.webFragment.getWebView();
        AppTest.await(() -> shadowOf(webView).getLastLoadedUrl() != null);
        String url = shadowOf(webView).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://h5.almanac.example/cs/bazi.html"));
        assertEquals(user.getToken(), shadowOf(webView).getLastAdditionalHttpHeaders().get("access-token"));

        // The page finishes: its title (Robolectric's web view reports the url) goes to the header.
        WebViewClient client = shadowOf(webView).getWebViewClient();
        client.onPageFinished(webView, url);
        assertEquals(webView.getTitle(), web.mTvTitle.getText().toString());

        // Links: another allowed host is loaded with the token, a foreign one is left to the web view.
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://www.fortune.example/cs/more.html"));
        assertEquals("https://www.fortune.example/cs/more.html", shadowOf(webView).getLastLoadedUrl());
        assertEquals(user.getToken(), shadowOf(webView).getLastAdditionalHttpHeaders().get("access-token"));
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://elsewhere.example/x.html"));
        assertTrue(client.shouldOverrideUrlLoading(webView, "tel:4000000000"));
        Intent dial = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());
        assertTrue(client.shouldOverrideUrlLoading(webView, "txhl://user/remind/"));
        assertEquals(RemindMainListActivity.class.getName(), AppTest.nextStarted(web));

        // Bottom bar: back walks the page history, refresh reloads.
        View root = web.webFragment.getView();
        shadowOf(webView).setCanGoBack(true);
        root.findViewById(R.id.layout_web_back).performClick();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        int reloads = shadowOf(webView).getReloadInvocations();
        root.findViewById(R.id.layout_web_refresh).performClick();
        assertEquals(reloads + 1, shadowOf(webView).getReloadInvocations());

        // A failed load shows the error page; retry hides it and loads the page again.
        client.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "offline", url);
        assertEquals(View.VISIBLE, root.findViewById(R.id.layout_error_page).getVisibility());
        reloads = shadowOf(webView).getReloadInvocations();
        root.findViewById(R.id.tv_retry).performClick();
        AppTest.settle(100);
        assertTrue(shadowOf(webView).getReloadInvocations() > reloads);
        assertEquals(View.GONE, root.findViewById(R.id.layout_error_page).getVisibility());

        // The header's back closes the page once there is no history left.
        shadowOf(webView).setCanGoBack(false);
        PageSide.click(web.findViewById(R.id.layout_header_left));
        assertTrue(web.isFinishing());
    }
}
