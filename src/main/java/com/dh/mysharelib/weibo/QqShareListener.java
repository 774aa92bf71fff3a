package com.dh.mysharelib.weibo;

import com.tencent.tauth.b;
import com.tencent.tauth.d;

/**
 * QQ 分享结果（IUiListener）：完成、出错、取消都切回主线程，提示后释放分享用的图片。
 */
class QqShareListener implements b {
    final QqShareHandler handler;

    QqShareListener(QqShareHandler handler) {
        this.handler = handler;
    }

    private void post(Runnable task) {
        if (handler.activity != null) {
            handler.activity.runOnUiThread(task);
        }
    }

    /** onComplete */
    @Override
    public void a(Object response) {
        post(new QqShareSuccessTask(this));
    }

    /** onError */
    @Override
    public void a(d error) {
        post(new QqShareErrorTask(this, error));
    }

    /** onCancel */
    @Override
    public void c() {
        post(new QqShareReleaseTask(this));
    }
}
