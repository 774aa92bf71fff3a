/*
 * Opens a page through WebBridgeTest.openPage and taps the share panel's items one at a time,
 * clicking the header's right button to open the panel again before each tap. Items for apps that
 * are not installed only show a toast, the browser item starts ACTION_VIEW with the loaded URL,
 * the copy item puts that URL on the clipboard, and the refresh item reloads the web view once.
 */
package com.tx.txalmanac.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.tx.txalmanac.AppTest;
import com.wnl.manac.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 4: the share panel of a web page. Under test WeChat and QQ are not installed. */
@RunWith(RobolectricTestRunner.class)
public class WebShareTest {

    @Test
    public void panelReportsMissingAppsOpensBrowserCopiesLinkAndRefreshes() throws Exception {
        WebActivity web = WebBridgeTest.openPage("https://h5.almanac.example/cs/yunshi.html");
        WebView webView = web.webFragment.getWebView();
        String pageUrl = shadowOf(webView).getLastLoadedUrl();
        String wxMissing = web.getString(R.string.s_un_isWXAppInstalled);

        PageSide.click(web.findViewById(R.id.iv_header_right));
        PageSide.tapShareItem("微信好友");
        assertEquals(wxMissing, ShadowToast.getTextOfLatestToast());
        // The first two items show the same toast text, so the reset makes the second check see a
        // new toast instead of the first one.
        ShadowToast.reset();
        PageSide.click(web.findViewById(R.id.iv_header_right));
        PageSide.tapShareItem("朋友圈");
        assertEquals(wxMissing, ShadowToast.getTextOfLatestToast());
        PageSide.click(web.findViewById(R.id.iv_header_right));
        PageSide.tapShareItem("QQ好友");
        // These two items get settle(100) before the toast is read, and the check only needs the
        // text to contain the not-installed phrase.
        AppTest.settle(100);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("QQ未安装"));
        ShadowToast.reset();
        PageSide.click(web.findViewById(R.id.iv_header_right));
        PageSide.tapShareItem("QQ空间");
        AppTest.settle(100);
        // String.valueOf turns a missing toast into "null", so the check fails with that message
        // rather than throwing on contains.
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()),
                String.valueOf(ShadowToast.getTextOfLatestToast()).contains("QQ未安装"));

        PageSide.click(web.findViewById(R.id.iv_header_right));
        PageSide.tapShareItem("在浏览器中打开");
        Intent browser = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(pageUrl, browser.getDataString());

        PageSide.click(web.findViewById(R.id.iv_header_right));
        PageSide.tapShareItem("复制链接");
        ClipboardManager clipboard = (ClipboardManager) web.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text is read from the first item of the primary clip and must equal the
        // loaded page URL.
        assertEquals(pageUrl, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());

        // The count is read just before the tap, so the check holds whatever reloads earlier steps
        // caused.
        int reloads = shadowOf(webView).getReloadInvocations();
        PageSide.click(web.findViewById(R.id.iv_header_right));
        PageSide.tapShareItem("刷新");
        assertEquals(reloads + 1, shadowOf(webView).getReloadInvocations());
    }
}
