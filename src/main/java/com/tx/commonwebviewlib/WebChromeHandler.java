/*
 * Forwards the page's load progress and file-chooser requests to the owning WebViewCommonFragment,
 * which drives its progress bar and its image picker.
 */
package com.tx.commonwebviewlib;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.dh.commonutilslib.ViewUtils;

class WebChromeHandler extends WebChromeClient {
    final WebViewCommonFragment fragment;

    WebChromeHandler(WebViewCommonFragment base) {
        fragment = base;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (fragment.progressBar != null) {
            fragment.progressBar.setProgress(newProgress);
        }
        // From 80 percent on, the main_cs placeholder is hidden, before the load has fully
        // completed.
        if (newProgress >= 80) {
            ViewUtils.setGone(fragment.mainCsView);
        }
    }

    // For Android > 5.0 支持多张图片上传
    @Override
    public boolean
    onShowFileChooser(WebView webView,
                      ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // Returning true means the app owns this callback. The fragment must later complete it,
        // which deliverFileResult does.
        fragment.filePathCallbacks = filePathCallback;
        fragment.openFileChooser();
        return true;
    }
}
