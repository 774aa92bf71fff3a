/*
 * Hooks a share dialog can call when it shows, when it is dismissed and when an item is clicked.
 */
package com.dh.mysharelib.callback;

import android.content.DialogInterface;

import com.dh.mysharelib.share.ShareItem;

public interface ShareDialogCallback {

    void onDialogShow(DialogInterface dialog);

    boolean onItemClicked(ShareItem item);

    void onDialogDismiss(DialogInterface dialog);
}
