package com.sina.weibo.sdk.share;

/**
 * Stand-in for the Weibo SDK's com.sina.weibo.sdk.share.WbShareCallback.
 */
public interface WbShareCallback {
    void onWbShareSuccess();

    void onWbShareCancel();

    void onWbShareFail();
}
