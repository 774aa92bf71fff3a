/*
 * Forwards the show event to manager.shareListener, read at show time, so a listener set after
 * construction is still reached. A null listener means nothing happens.
 */
package com.dh.mysharelib.weibo;

import android.content.DialogInterface;

/**
 * 分享面板显示时转告 ShareManager 的 shareListener（有时）。
 */
class ShareShowListener implements DialogInterface.OnShowListener {
    private final ShareManager manager;

    ShareShowListener(ShareManager manager) {
        this.manager = manager;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        if (manager.shareListener != null) {
            manager.shareListener.onDialogShow(dialog);
        }
    }
}
