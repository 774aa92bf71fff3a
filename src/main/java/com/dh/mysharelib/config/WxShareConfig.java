/*
 * Extends the common share fields with a WeChat app id and a Bitmap. Both are null until set, and
 * the setters store the values as given.
 */
package com.dh.mysharelib.config;

import android.graphics.Bitmap;

/**
 * 微信分享配置：微信开放平台应用 id，以及已经加载好的图片（缩略图或图片分享的内容）。
 */
public class WxShareConfig extends BaseShareConfig {

    private String appId;
    private Bitmap bitmap;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
