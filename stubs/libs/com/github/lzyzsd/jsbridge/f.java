package com.github.lzyzsd.jsbridge;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

/**
 * Stand-in for the JsBridge fork's obfuscated com.github.lzyzsd.jsbridge.f: the page-loading
 * callbacks that the bridge's WebViewClient (c) forwards to the app.
 */
public interface f {
    /** doUpdateVisitedHistory */
    void a(WebView view, String url, boolean isReload);

    /** shouldOverrideUrlLoading(url) */
    boolean a(WebView view, String url);

    /** shouldOverrideUrlLoading(request) */
    boolean a(WebView view, WebResourceRequest request);

    /** onPageStarted */
    void a(WebView view, String url, Bitmap favicon);

    /** onReceivedSslError */
    void a(WebView view, SslErrorHandler handler, SslError error);

    /** shouldInterceptRequest(request), as a notification */
    void b(WebView view, WebResourceRequest request);

    /** onPageFinished */
    void b(WebView view, String url);

    /** onLoadResource */
    void c(WebView view, String url);

    /** onReceivedError(request, error) */
    void a(WebView view, WebResourceRequest request, WebResourceError error);

    /** onReceivedHttpError */
    void a(WebView view, WebResourceRequest request, WebResourceResponse errorResponse);

    /** onReceivedError(errorCode, description, failingUrl) */
    void a(WebView view, int errorCode, String description, String failingUrl);
}
