/*
 * Only notifies the delegate from shouldInterceptRequest and returns null, so the WebView loads
 * each resource itself. The URL-override answer is the delegate's. onPageFinished calls
 * injectBridge before the delegate hears of the finished page.
 */
package com.github.lzyzsd.jsbridge;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Stand-in for the JsBridge fork's obfuscated com.github.lzyzsd.jsbridge.c (BridgeWebViewClient):
 * installs the bridge script when a page finishes and forwards every loading callback to the
 * delegate f. A certificate error is refused (the load is cancelled) after the delegate is told.
 */
public class c extends WebViewClient {
    private final BridgeWebView webView;
    private final f delegate;

    public c(BridgeWebView webView, f delegate) {
        this.webView = webView;
        this.delegate = delegate;
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        super.doUpdateVisitedHistory(view, url, isReload);
        delegate.a(view, url, isReload);
    }

    @Override
    @SuppressWarnings("deprecation")
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return delegate.a(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return delegate.a(view, request);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        delegate.a(view, url, favicon);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        delegate.a(view, handler, error);
        handler.cancel();
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        delegate.b(view, request);
        return null;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        webView.injectBridge();
        delegate.b(view, url);
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
        delegate.c(view, url);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        delegate.a(view, request, error);
        // WebViewClient's own version hands main-frame errors to the legacy callback below.
        super.onReceivedError(view, request, error);
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
        delegate.a(view, request, errorResponse);
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        delegate.a(view, errorCode, description, failingUrl);
    }
}
