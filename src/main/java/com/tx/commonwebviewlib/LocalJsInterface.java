/*
 * Takes page HTML passed in from JavaScript and picks one absolute image URL for sharing. It tries
 * og:image meta tags before img tags, then passes the URL to the fragment's host. Nothing is sent
 * when no URL is found or no host is attached.
 */
package com.tx.commonwebviewlib;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 注入网页的 "local_obj"：showSource 收到页面的 HTML，从中找出分享图（og:image，或第一张图片），交给宿主。
 */
public class LocalJsInterface {

    /**
     * This pattern needs property before content; the reversed pattern covers tags that put
     * content first.
     */
    private static final Pattern OG_IMAGE = Pattern.compile(
            "<meta[^>]+property=[\"']og:image[\"'][^>]+content=[\"']([^\"']+)[\"']", Pattern.CASE_INSENSITIVE);
    private static final Pattern OG_IMAGE_REVERSED = Pattern.compile(
            "<meta[^>]+content=[\"']([^\"']+)[\"'][^>]+property=[\"']og:image[\"']", Pattern.CASE_INSENSITIVE);
    private static final Pattern IMG = Pattern.compile(
            "<img[^>]+src=[\"']([^\"']+)[\"']", Pattern.CASE_INSENSITIVE);

    private final WebViewCommonFragment fragment;

    public LocalJsInterface(WebViewCommonFragment fragment) {
        this.fragment = fragment;
    }

    @JavascriptInterface
    public void showSource(String html) {
        String image = findShareImage(html);
        if (!TextUtils.isEmpty(image) && fragment.host != null) {
            fragment.host.onShareImageUrl(image);
        }
    }

    /**
     * Patterns are tried in order, and each one scans all of its matches, so a relative og:image
     * is skipped in favour of a later match. A value starting with // gets an https: prefix, while
     * a relative path such as img/a.png is never returned. Empty or null HTML gives null.
     */
    static String findShareImage(String html) {
        if (TextUtils.isEmpty(html)) {
            return null;
        }
        for (Pattern pattern : new Pattern[]{OG_IMAGE, OG_IMAGE_REVERSED, IMG}) {
            Matcher matcher = pattern.matcher(html);
            while (matcher.find()) {
                String url = matcher.group(1).trim();
                if (url.startsWith("//")) {
                    url = "https:" + url;
                }
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    return url;
                }
            }
        }
        return null;
    }
}
