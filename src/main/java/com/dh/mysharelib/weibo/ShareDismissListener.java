/*
 * Forwards the dismiss event to manager.shareListener, read at dismiss time, so a listener set
 * after construction is still reached. A null listener means nothing happens.
 */
package com.dh.mysharelib.weibo;

import android.content.DialogInterface;

/**
 * 分享面板关闭时转告 ShareManager 的 shareListener（有时）。
 */
class ShareDismissListener implements DialogInterface.OnDismissListener {
    private final ShareManager manager;

    ShareDismissListener(ShareManager manager) {
        this.manager = manager;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (manager.shareListener != null) {
            manager.shareListener.onDialogDismiss(dialog);
        }
    }
}
