/*
 * A thread whose run only hops to the UI thread, where it passes the Bundle to shareToQzone
 * together with the handler's listener. The activity and tencent fields are read again inside the
 * posted Runnable, so clearing the handler in between skips the share. If there is no activity at
 * start, nothing is posted.
 */
package com.dh.mysharelib.weibo;

import android.app.Activity;
import android.os.Bundle;

/**
 * 分享到 QQ 空间：参数在后台线程准备好后，回到主线程交给 Tencent 客户端发送。
 */
class QqQzoneUploadThread extends Thread {
    private final QqShareHandler handler;
    private final Bundle params;

    QqQzoneUploadThread(QqShareHandler handler, Bundle params) {
        this.handler = handler;
        this.params = params;
    }

    @Override
    public void run() {
        final Activity activity = handler.activity;
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (handler.activity != null && handler.tencent != null) {
                    handler.tencent.shareToQzone(handler.activity, params, handler.listener);
                }
            }
        });
    }
}
