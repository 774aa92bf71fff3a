/*
 * Runnable whose only job is to have the listener's QQ handler release its shared image.
 */
package com.dh.mysharelib.weibo;

class QqShareReleaseTask implements Runnable {
    final QqShareListener listener;

    QqShareReleaseTask(QqShareListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.handler.releaseBitmap();
    }
}
