/*
 * Reacts to WebView page events for a WebViewCommonFragment by reading and writing that fragment's
 * package-private fields directly. URL-loading decisions go to fragment.handleUrl. The other
 * methods toggle the progress bar, the nav bar, the back and forward icons, the error page and the
 * backEnabled flag, and they report titles and favicon URLs to the host. setupWebView passes a new
 * instance, together with its webView, into the client it installs.
 */
package com.tx.commonwebviewlib;

import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.dh.commonlibrary.utils.LoadingUtils;
import com.dh.commonutilslib.CookieUtils;
import com.dh.commonutilslib.NetworkUtils;
import com.dh.commonutilslib.ViewUtils;
import com.github.lzyzsd.jsbridge.f;

/**
 * 实现WebView的加载过程的操作
 */
public class WebPageClient implements f {
    final WebViewCommonFragment fragment;

    public WebPageClient(WebViewCommonFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void a(WebView view, String url, boolean isReload) {
        // clearHistoryPending is one-shot: fragment.loadUrl sets it for plain loads, and this
        // clears history once and resets it, so later calls keep history.
        if (fragment.clearHistoryPending) {
            fragment.clearHistoryPending = false;
            if (fragment.webView != null) {
                fragment.webView.clearHistory();
            }
        }
    }

    @Override
    public boolean a(WebView view, String url) {
        // A true result from handleUrl means the fragment has dealt with the URL itself; false
        // leaves the URL to the WebView.
        return fragment.handleUrl(url, view);
    }

    @Override
    public boolean a(WebView view, WebResourceRequest request) {
        // Both branches do the same thing: the request URL is turned into a string and given to
        // handleUrl.
        if (Build.VERSION.SDK_INT >= 24) {
            String url = request.getUrl().toString();
            return fragment.handleUrl(url, view);
        } else {
            return fragment.handleUrl(request.getUrl().toString(), view);
        }
    }

    @Override
    public void a(WebView view, String url, Bitmap
            favicon) {
        // On custom pages, starting any URL other than the local base URL used by loadHtml
        // disables back navigation. It is turned on again when that base URL finishes in b.
        if (fragment.isCustomPage(fragment.from, fragment.webView)) {
            if (!"http://www.stars.example/".equals(url)) {
                fragment.backEnabled = false;
            }
        }
        ViewUtils.setVisible(fragment.progressBar);
    }

    @Override
    public void a(WebView view, SslErrorHandler handler, SslError error) {

    }

    @Override
    public void b(WebView view, WebResourceRequest request) {
        Uri url = request.getUrl();
        // A favicon request is passed to the host as the page's share image; without a host it is
        // ignored.
        if (url.toString().contains("/favicon.ico") && fragment.host != null) {
            fragment.host.onShareImageUrl(url.toString());
        }
    }

    @Override
    public void b(WebView view, String s) {
        // When a custom page finishes its local base URL, back is re-enabled. The page HTML,
        // wrapped in head tags, is sent to local_obj.showSource, the name under which setupWebView
        // registered LocalJsInterface. Images are then fitted to the width.
        if (fragment.isCustomPage(fragment.from, fragment.webView)) {
            if ("http://www.stars.example/".equals(s)) {
                fragment.backEnabled = true;
                view.loadUrl("javascript:window.local_obj.showSource('<head>'+" +
                        "document.getElementsByTagName('html')[0].innerHTML+'</head>');");
                fragment.fitImagesToWidth();
            }
        }
        LoadingUtils.dismiss();
        ViewUtils.setGone(fragment.progressBar);
        // For main_cs, the placeholder is cleared unless the device is offline while the
        // placeholder is still showing. For example, offline with the placeholder visible skips
        // the block, so the placeholder and nav layout stay as they are.
        if ("main_cs".equals(fragment.from) &&
                (NetworkUtils.isNetworkAvailable(fragment.context)
                        || (fragment.mainCsView == null || !ViewUtils.isVisible(fragment.mainCsView)))) {
            if (fragment.mainCsView != null)
                ViewUtils.setGone(fragment.mainCsView);
            // The nav bar is shown only when there is history to go back through.
            if (fragment.webView.canGoBack()) {
                ViewUtils.setVisible(fragment.navLayout);
            } else {
                ViewUtils.setGone(fragment.navLayout);
            }
        }
        // The icons reflect the history state after each finished page, undoing the disabled icons
        // set in setupWebView.
        if (fragment.webView != null) {
            if (fragment.webView.canGoBack()) {
                fragment.backButton.setImageResource(R.drawable.ic_web_back_enabled);
            } else {
                fragment.backButton.setImageResource(R.drawable.ic_web_back_disabled);
            }

            if (fragment.webView.canGoForward()) {
                fragment.forwardButton.setImageResource(R.drawable.ic_web_forward_enabled);
            } else {
                fragment.forwardButton.setImageResource(R.drawable.ic_web_forward_disabled);
            }
        }
        if (fragment.host != null) {
            String title = view.getTitle();
            // Empty titles are not forwarded, so the host keeps its last title.
            if (!TextUtils.isEmpty(title))
                fragment.host.onReceivedTitle(title);
        }
        if ("main_cs".equals(fragment.from)) {
            // The captured cookies are what handleUrl passes on when it opens another activity for
            // main_cs links.
            fragment.cookies = CookieUtils.getCookies(s);
        }
    }

    @Override
    public void c(WebView view, String s) {
        if (!TextUtils.isEmpty(s)) {
            if (s.contains("/favicon.ico")) {
                if (fragment.host != null)
                    fragment.host.onShareImageUrl(s);
            }
        }
    }

    @Override
    public void a(WebView view, WebResourceRequest request, WebResourceError
            error) {

    }

    @Override
    public void a(WebView view, WebResourceRequest request, WebResourceResponse error) {

    }

    @Override
    public void a(WebView view, int errorCode, String description, String
            failingUrl) {
        ViewUtils.setGone(fragment.progressBar);
        // Custom pages never show the error page. For main_cs, the error page is shown only when
        // the placeholder is hidden and history exists. Every other source shows it on any error.
        if (!fragment.isCustomPage(fragment.from, fragment.webView)) {
            //展示主页面错误的界面
            if ("main_cs".equals(fragment.from)) {
                if (!ViewUtils.isVisible(fragment.mainCsView) &&
                        fragment.webView.canGoBack()) {
                    fragment.showError();
                }
            } else {
                fragment.showError();
            }
        }
    }
}
