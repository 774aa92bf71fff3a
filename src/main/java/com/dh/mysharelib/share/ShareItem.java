/*
 * Plain holder for one share-dialog entry, keeping the target media, the label text and an icon
 * resource id that ShareDialog binds into each grid cell.
 */
package com.dh.mysharelib.share;

/**
 * 功能 分享item 配置信息
 */

public class ShareItem {

    private SHARE_MEDIA media;

    public void setShareMedia(SHARE_MEDIA media) {
        this.media = media;
    }

    public SHARE_MEDIA getShareMedia() {
        return media;
    }

    public void setName(String title) {
        this.title = title;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    private String title;
    private int iconRes;

    public String getName() {
        return title;
    }

    public int getIconRes() {
        return iconRes;
    }

}
