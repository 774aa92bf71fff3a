package com.dh.mysharelib.weibo;

import com.dh.commonutilslib.ToastUtils;
import com.dh.mysharelib.ShareStringIds;
import com.tencent.tauth.UiError;

class QqShareErrorTask implements Runnable {
    final QqShareListener listener;
    final UiError error;

    QqShareErrorTask(QqShareListener listener, UiError error) {
        this.listener = listener;
        this.error = error;
    }

    @Override
    public void run() {
        // Toast text is the failure string, a colon, then the error's errorMessage. For example "F" and
        // "x" give "F:x". The image is released after this as well.
        ToastUtils.show(listener.handler.activity, listener.handler.activity.getString(ShareStringIds.s_share_failed) + ":" + this.error.errorMessage);
        listener.handler.releaseBitmap();
    }
}
