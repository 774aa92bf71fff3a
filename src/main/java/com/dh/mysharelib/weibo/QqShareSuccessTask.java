/*
 * Runnable for a successful QQ share: it shows the s_share_success toast against the handler's
 * activity, then releases the shared image, so the handler must still be attached when it runs.
 */
package com.dh.mysharelib.weibo;

import com.dh.commonutilslib.ToastUtils;
import com.dh.mysharelib.ShareStringIds;

class QqShareSuccessTask implements Runnable {
    final QqShareListener listener;

    QqShareSuccessTask(QqShareListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        ToastUtils.show(listener.handler.activity, ShareStringIds.s_share_success);
        listener.handler.releaseBitmap();
    }
}
