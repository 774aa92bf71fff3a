package com.dh.commonutilslib;

import android.graphics.Bitmap;

/**
 * 图片以 Bitmap 形式加载完成的回调（主线程）。
 */
public interface ImageLoadListener {
    void onLoadComplete(Bitmap bitmap);
}
