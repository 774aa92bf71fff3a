/*
 * A callback with a required success method and a failure hook that does nothing unless
 * overridden.
 */
package com.dh.commonutilslib;

import android.graphics.Bitmap;

/**
 * ImageLoadUtils.loadBitmap 的回调：加载成功时在主线程收到 Bitmap，失败时收到 onLoadFailed。
 */
public abstract class BitmapLoadCallback {

    protected abstract void onBitmapLoaded(Bitmap bitmap);

    protected void onLoadFailed() {
    }
}
