/*
 * A plain mutable bean holding one share request; no method validates or transforms a value. Every
 * field except share_type starts null and stays null until its setter runs. JavaBeans property
 * names are derived from the getter and setter names, so renaming a pair such as getShare_media
 * changes the property that a bean copier matches between this class and its subclasses.
 * Subclasses add platform fields such as app ids and bitmaps.
 */
package com.dh.mysharelib.config;

import com.dh.mysharelib.callback.ShareResultListener;
import com.dh.mysharelib.share.SHARE_MEDIA;
import com.dh.mysharelib.share.SHARE_TYPE;

/**
 * 一次分享的内容：平台、类型（链接或图片）、标题、描述、链接、图片地址、应用名，以及分享结果回调。
 * 各平台的配置继承它，ShareManager 通过 BeanUtils 复制属性。
 */
public class BaseShareConfig {

    /**
     * Target platform; it is null until set.
     */
    private SHARE_MEDIA share_media;
    /**
     * Defaults to LINK, so a config with no explicit type is shared as a link.
     */
    private SHARE_TYPE share_type = SHARE_TYPE.LINK;
    private String shareTitle;
    private String shareSubtitle;
    private String shareUrl;
    private String shareImageUrl;
    private String appName;
    /**
     * Listener told which platform got the share; it is null unless set.
     */
    private ShareResultListener callback;

    public SHARE_MEDIA getShare_media() {
        return share_media;
    }

    public void setShare_media(SHARE_MEDIA share_media) {
        this.share_media = share_media;
    }

    public SHARE_TYPE getShare_type() {
        return share_type;
    }

    public void setShare_type(SHARE_TYPE share_type) {
        this.share_type = share_type;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareSubtitle() {
        return shareSubtitle;
    }

    public void setShareSubtitle(String shareSubtitle) {
        this.shareSubtitle = shareSubtitle;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getShareImageUrl() {
        return shareImageUrl;
    }

    public void setShareImageUrl(String shareImageUrl) {
        this.shareImageUrl = shareImageUrl;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public ShareResultListener getCallback() {
        return callback;
    }

    public void setCallback(ShareResultListener callback) {
        this.callback = callback;
    }
}
