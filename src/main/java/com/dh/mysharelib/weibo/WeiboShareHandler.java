/*
 * Shares a link or an image to Weibo through the SDK's WbShareHandler and shows a toast for the
 * result. share reads media and type from the WeiboShareConfig. A link share needs a thumbnail
 * bitmap, which is loaded from the config's image URL when none is set, scaled to 100x100 and
 * stored back into the config before shareLink builds the webpage message. The SDK handler is
 * created lazily on the first share. releaseBitmap and detach drop the bitmap and the activity.
 */
package com.dh.mysharelib.weibo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.dh.commonlibrary.BaseApplication;
import com.dh.commonlibrary.utils.LoadingUtils;
import com.dh.commonutilslib.ImageLoadListener;
import com.dh.commonutilslib.ImageLoader;
import com.dh.commonutilslib.ToastUtils;
import com.dh.mysharelib.ShareStringIds;
import com.dh.mysharelib.callback.ShareLifecycle;
import com.dh.mysharelib.config.WeiboShareConfig;
import com.dh.mysharelib.share.SHARE_MEDIA;
import com.dh.mysharelib.share.SHARE_TYPE;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.sina.weibo.sdk.utils.Utility;

/**
 * 功能 新浪分享处理类
 */
public class WeiboShareHandler implements ShareLifecycle, WbShareCallback {


    private Activity activity;
    /**
     * Created and registered on the first share and reused afterwards; null until then.
     */
    private WbShareHandler shareApi;
    WeiboShareConfig shareConfig;

    public WeiboShareHandler(Activity activity, WeiboShareConfig config) {
        this.activity = activity;
        shareConfig = config;
    }

    /**
     * Throws when no config is set, or for an image share without a bitmap. Media other than SINA,
     * or types other than LINK and IMAGE, return without sharing.
     */
    public void share() {

        if (shareConfig == null) {
            throw new RuntimeException("缺少微博配置信息");
        }
        if (shareApi == null) {
            shareApi = new WbShareHandler(activity);
            shareApi.registerApp();
        }
        SHARE_MEDIA shareMedia = shareConfig.getShare_media();
        SHARE_TYPE shareByType = shareConfig.getShare_type();

        if (SHARE_MEDIA.SINA == shareMedia) {
            if (SHARE_TYPE.LINK == shareByType) {
                // No thumbnail yet, so it is loaded asynchronously behind a loading indicator. The
                // share happens inside the callback, and the indicator is dismissed only there.
                if (shareConfig.getBitmap() == null) {
                    LoadingUtils.show(activity, "分享操作中，请稍候", true);
                    ImageLoader.loadBitmap(activity, shareConfig.getShareImageUrl(), new ImageLoadListener() {
                        @Override
                        public void onLoadComplete(Bitmap bitmap) {
                            // The scaled copy replaces the config bitmap, so a later share finds a
                            // bitmap and does not reload the URL.
                            Bitmap b = Bitmap.createScaledBitmap(bitmap, 100, 100, true);
                            shareConfig.setBitmap(b);
                            shareLink(shareConfig);
                            LoadingUtils.dismiss();

                        }
                    });
                } else {
                    // A bitmap supplied in the config is also scaled to 100x100 and replaces the
                    // config's bitmap before sharing.
                    Bitmap b = Bitmap.createScaledBitmap(shareConfig.getBitmap(), 100, 100, true);
                    shareConfig.setBitmap(b);
                    shareLink(shareConfig);
                }

            } else if (SHARE_TYPE.IMAGE == shareByType) {
                if (shareConfig.getBitmap() == null) {
                    throw new RuntimeException("分享的图片为空");
                }
                shareImage(shareConfig);
            }
        }
    }

    public void shareLink(final WeiboShareConfig config) {

        WeiboMultiMessage message = new WeiboMultiMessage();
        message.mediaObject = buildWebpage(config);
        // shareApi must already exist; share creates it before reaching this call.
        shareApi.shareMessage(message, true);
    }

    public void shareImage(final WeiboShareConfig config) {
        WeiboMultiMessage message = new WeiboMultiMessage();
        message.imageObject = buildImage(config);
        shareApi.shareMessage(message, true);
    }


    /**
     * Fills the SDK webpage fields from the config: a fresh GUID, the title in two fields, the
     * subtitle, the thumbnail bitmap and the share URL.
     */
    private WebpageObject buildWebpage(final WeiboShareConfig config) {
        WebpageObject mediaObject = new WebpageObject();
        mediaObject.c = Utility.generateGUID();
        mediaObject.d_3 = config.getShareTitle();
        mediaObject.e = config.getShareSubtitle();
        Bitmap bitmap = config.getBitmap();
        mediaObject.a(bitmap);
        mediaObject.a = config.getShareUrl();
        mediaObject.g = config.getShareTitle();
        return mediaObject;
    }

    private ImageObject buildImage(final WeiboShareConfig config) {
        ImageObject imageObject = new ImageObject();
        imageObject.setImageObject(config.getBitmap());
        return imageObject;
    }

    @Override
    public void onWbShareSuccess() {
        ToastUtils.show(activity, BaseApplication.getInstance().getString(ShareStringIds.s_share_success));
    }

    @Override
    public void onWbShareCancel() {
        ToastUtils.show(activity, BaseApplication.getInstance().getString(ShareStringIds.s_share_cancel));
    }

    @Override
    public void onWbShareFail() {
        ToastUtils.show(activity, BaseApplication.getInstance().getString(ShareStringIds.s_share_failed));
    }

    /**
     * Hands the SDK result intent to this object's onWbShare callbacks. It has no effect if no
     * share has created shareApi yet.
     */
    public void handleIntent(Intent intent) {
        if (shareApi != null) {
            shareApi.doResultIntent(intent, this);
        }
    }


    @Override
    public void releaseBitmap() {
        if (shareConfig != null && shareConfig.getBitmap() != null && !shareConfig.getBitmap().isRecycled()) {
            shareConfig.getBitmap().recycle();
            shareConfig.setBitmap(null);
        }
    }

    @Override
    public void detach() {
        activity = null;
    }
}
