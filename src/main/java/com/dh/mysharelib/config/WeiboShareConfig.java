/*
 * Adds one Bitmap to the common share fields; the setter stores the reference given.
 */
package com.dh.mysharelib.config;

import android.graphics.Bitmap;

/**
 * 新浪微博分享配置：已经加载好的图片（缩略图或图片分享的内容）。
 */
public class WeiboShareConfig extends BaseShareConfig {

    private Bitmap bitmap;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
