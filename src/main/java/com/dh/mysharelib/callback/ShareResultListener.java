/*
 * Single-method callback that receives the SHARE_MEDIA platform.
 */
package com.dh.mysharelib.callback;

import com.dh.mysharelib.share.SHARE_MEDIA;

/**
 * 分享已发往某个平台时回调，参数为该平台。
 */
public interface ShareResultListener {

    void onResult(SHARE_MEDIA media);
}
