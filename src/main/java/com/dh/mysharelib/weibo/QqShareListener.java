/*
 * Turns each IUiListener outcome into a task run on the handler activity's UI thread. Success,
 * error (with its UiError) and cancel each use their own task class. When the handler has no
 * activity, the outcome is dropped and no task runs.
 */
package com.dh.mysharelib.weibo;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/**
 * QQ 分享结果（IUiListener）：完成、出错、取消都切回主线程，提示后释放分享用的图片。
 */
class QqShareListener implements IUiListener {
    final QqShareHandler handler;

    QqShareListener(QqShareHandler handler) {
        this.handler = handler;
    }

    private void post(Runnable task) {
        if (handler.activity != null) {
            handler.activity.runOnUiThread(task);
        }
    }

    @Override
    public void onComplete(Object response) {
        post(new QqShareSuccessTask(this));
    }

    @Override
    public void onError(UiError error) {
        post(new QqShareErrorTask(this, error));
    }

    @Override
    public void onCancel() {
        post(new QqShareReleaseTask(this));
    }
}
