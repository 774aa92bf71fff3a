/*
 * Sends a share to QQ or Qzone through the Tencent SDK, built from one QQShareConfig. share()
 * checks the config, creates the Tencent instance if it does not exist yet, and then picks one of
 * four Bundle builders by media and type. Each builder hands its Bundle to the SDK together with
 * the listener field. The Qq*Task runnables reach this handler through that listener's handler
 * field, show toasts against activity and call releaseBitmap(). The owner routes activity results
 * to the listener through getListener() and calls detach() when finished, which leaves activity
 * null.
 */
package com.dh.mysharelib.weibo;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.dh.mysharelib.callback.ShareLifecycle;
import com.dh.mysharelib.config.BaseShareConfig;
import com.dh.mysharelib.config.QQShareConfig;
import com.dh.mysharelib.share.SHARE_MEDIA;
import com.dh.mysharelib.share.SHARE_TYPE;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.io.File;
import java.util.ArrayList;

public class QqShareHandler implements ShareLifecycle {
    /**
     * Package-visible because the Qq*Task runnables show their toasts against it; detach() sets it
     * to null.
     */
    Activity activity;
    /**
     * Starts as QQ and is overwritten with the configured media each time share() runs.
     */
    private SHARE_MEDIA shareMedia = SHARE_MEDIA.QQ;
    /**
     * Created by whichever of isQqInstalled() or share() runs first, then reused.
     */
    Tencent tencent;
    /**
     * Built together with the handler, passed to every SDK share call, and exposed by
     * getListener() so results can be routed to it.
     */
    IUiListener listener = new QqShareListener(this);
    private QQShareConfig config;

    public QqShareHandler(Activity activity, QQShareConfig config) {
        this.activity = activity;
        this.config = config;
    }

    /**
     * Requires a non-null config, because the instance is built from its app id; the SDK's SSO
     * support check supplies the answer.
     */
    public boolean isQqInstalled() {
        if (tencent == null) {
            tencent = Tencent.createInstance(config.getAppId(), activity.getApplicationContext());
        }
        return tencent.isSupportSSOLogin(activity);
    }

    public void share() {
        // A missing config, media or type throws before anything is sent.
        if (config == null) {
            throw new RuntimeException("缺少QQ配置信息");
        }
        if (tencent == null) {
            tencent = Tencent.createInstance(config.getAppId(), activity.getApplicationContext());
        }
        SHARE_MEDIA share_media = config.getShare_media();
        SHARE_TYPE share_type = config.getShare_type();
        if (share_media == null || share_type == null) {
            throw new RuntimeException("没有配置SHARE_MEDIA或者SHARE_TYPE");
        }
        // Recorded before dispatch. A media other than QQ or QZONE, or a type other than LINK or
        // IMAGE, falls through every branch and sends nothing.
        shareMedia = share_media;
        if (share_media == SHARE_MEDIA.QQ) {
            if (share_type == SHARE_TYPE.LINK) {
                shareLinkToQQ(config);
            } else if (share_type == SHARE_TYPE.IMAGE) {
                shareImageToQQ(config);
            }
        } else if (share_media == SHARE_MEDIA.QZONE) {
            if (share_type == SHARE_TYPE.LINK) {
                shareLinkToQzone(config);
            } else if (share_type == SHARE_TYPE.IMAGE) {
                shareImageToQzone(config);
            }
        }
    }

    /**
     * Builds a link share with title, target URL, summary, app name and req_type 1. The image URL
     * is added only when it is non-null and not blank after trimming, so "  " is left out.
     */
    private void shareLinkToQQ(QQShareConfig config) {
        Bundle params = new Bundle();
        params.putString("title", config.getShareTitle());
        params.putString("targetUrl", config.getShareUrl());
        params.putString("summary", config.getShareSubtitle());
        if (config.getShareImageUrl() != null && !TextUtils.isEmpty(config.getShareImageUrl().trim())) {
            params.putString("imageUrl", config.getShareImageUrl());
        }
        params.putString("appName", config.getAppName());
        params.putInt("req_type", 1);
        tencent.shareToQQ(activity, params, listener);
    }

    /**
     * req_type is 1 when an image URL is present and 0 otherwise, and the image goes in as a
     * one-element list under imageUrl. This check does not trim, so "  " counts as present. When
     * SSO is supported, a QqQzoneUploadThread is started with this handler and the Bundle;
     * otherwise shareToQzone is called directly.
     */
    private void shareLinkToQzone(QQShareConfig config) {
        Bundle params = new Bundle();
        ArrayList<String> imgs = new ArrayList<>();
        if (!TextUtils.isEmpty(config.getShareImageUrl())) {
            imgs.add(config.getShareImageUrl());
            params.putInt("req_type", 1);
        } else {
            params.putInt("req_type", 0);
        }
        params.putString("title", config.getShareTitle());
        params.putString("summary", config.getShareSubtitle());
        params.putString("targetUrl", config.getShareUrl());
        params.putString("appName", config.getAppName());
        if (imgs.size() > 0) {
            params.putStringArrayList("imageUrl", imgs);
        }
        params.putInt("cflag", 1);
        if (tencent.isSupportSSOLogin(activity)) {
            new QqQzoneUploadThread(this,params).start();
        } else {
            tencent.shareToQzone(activity, params, listener);
        }
    }

    /**
     * Image share with req_type 5; the configured image URL is passed as a local file path.
     */
    private void shareImageToQQ(QQShareConfig config) {
        Bundle params = new Bundle();
        // （必填 图片应为用户本地图片路径）
        params.putString("imageLocalUrl", config.getShareImageUrl());
        params.putInt("req_type", 5);// 图片分享
        tencent.shareToQQ(activity, params, listener);
    }

    /**
     * Builds the same image Bundle as shareImageToQQ, adds cflag 1, and sends it with the shared
     * listener.
     */
    private void shareImageToQzone(QQShareConfig config) {
        Bundle params = new Bundle();
        //分享类型
        params.putInt("req_type", 5);

        params.putString("imageLocalUrl", config.getShareImageUrl());
        params.putInt("cflag", 1);
        tencent.shareToQQ(activity, params, listener);
    }

    public IUiListener getListener() {
        return listener;
    }


    @Override
    public void detach() {
        // Because activity is cleared here, the Qq*Task runnables must not run after detach. The
        // Tencent resources are released only if an instance was ever created.
        activity = null;
        if (tencent != null) {
            tencent.releaseResource();
        }
    }

    @Override
    public void releaseBitmap() {
        // Only image shares own a file: for them the image URL is treated as a local path and the
        // file is deleted if it exists. For link shares the URL is left untouched.
        if (config != null && config.getShare_type() == SHARE_TYPE.IMAGE) {
            File file = new File(config.getShareImageUrl());
            if (file.exists())
                file.delete();
        }
    }

    public BaseShareConfig getConfig() {
        return config;
    }
}
