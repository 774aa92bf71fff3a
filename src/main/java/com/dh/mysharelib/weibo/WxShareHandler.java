/*
 * Sends a link or image share to a WeChat chat or the timeline through the WeChat open SDK, based
 * on a WxShareConfig. share() creates and registers the IWXAPI on first use, stops with a toast
 * when the app is missing, and then branches on media and type. Link shares need a thumbnail
 * bitmap. When config has none, it is loaded from the share image URL; either way it is scaled to
 * 100x100 and stored back in config before the request is built. Image shares send config's bitmap
 * directly. releaseBitmap() recycles the stored bitmap, and detach() drops the context and
 * detaches the API.
 */
package com.dh.mysharelib.weibo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dh.commonlibrary.utils.LoadingUtils;
import com.dh.commonutilslib.ImageLoader;
import com.dh.commonutilslib.ImageUtils;
import com.dh.commonutilslib.ToastUtils;
import com.dh.mysharelib.ShareStringIds;
import com.dh.mysharelib.callback.ShareLifecycle;
import com.dh.mysharelib.config.BaseShareConfig;
import com.dh.mysharelib.config.WxShareConfig;
import com.dh.mysharelib.share.SHARE_MEDIA;
import com.dh.mysharelib.share.SHARE_TYPE;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WxShareHandler implements ShareLifecycle {
    /**
     * Package-visible; detach() sets it to null.
     */
    Context context;
    /**
     * Holds the bitmap between calls: link shares write the scaled thumbnail into it, and
     * releaseBitmap() clears it.
     */
    WxShareConfig config;
    /**
     * Created and registered with the app id on first use by isWxInstalled() or share(), then
     * reused.
     */
    private IWXAPI wxApi;

    public WxShareHandler(Context context, WxShareConfig config) {
        this.config = config;
        this.context = context;
    }

    /**
     * Requires a non-null config. Creating the API also registers the app id, so the install check
     * from ShareManager.show() leaves this handler ready to share.
     */
    public boolean isWxInstalled() {
        if (this.wxApi == null) {
            this.wxApi = WXAPIFactory.createWXAPI(context, config.getAppId(), true);
            this.wxApi.registerApp(config.getAppId());
        }
        return wxApi == null ? false : wxApi.isWXAppInstalled();
    }

    public void share() {
        // A missing config throws; a missing app shows the s_un_isWXAppInstalled toast and sends
        // nothing.
        if (config == null) {
            throw new RuntimeException("缺少微信配置信息");
        }
        if (this.wxApi == null) {
            this.wxApi = WXAPIFactory.createWXAPI(context, config.getAppId(), true);
            this.wxApi.registerApp(config.getAppId());
        }
        if (wxApi != null) {
            if (!wxApi.isWXAppInstalled()) {
                ToastUtils.show(context, ShareStringIds.s_un_isWXAppInstalled);
            } else {
                SHARE_MEDIA share_media = config.getShare_media();
                SHARE_TYPE share_type = config.getShare_type();
                if (SHARE_MEDIA.WEIXIN == share_media) {
                    if (SHARE_TYPE.LINK == share_type) {
                        // With no bitmap, a loading dialog appears and the image URL loads
                        // asynchronously. The request is sent from onResourceReady, so share()
                        // returns before it goes out. If the load fails, the dialog is dismissed,
                        // a toast is shown and nothing is sent.
                        if (config.getBitmap() == null) {
                            LoadingUtils.show(context, "分享操作中，请稍候", true);
                            ImageLoader.loadBitmap(context, config.getShareImageUrl(), new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                    resource = Bitmap.createScaledBitmap(resource, 100, 100, true);
                                    config.setBitmap(resource);
                                    shareWebpageToSession(config);
                                    LoadingUtils.dismiss();
                                }

                                @Override
                                public void onLoadFailed(Drawable errorDrawable) {
                                    LoadingUtils.dismiss();
                                    ToastUtils.show(context, "数据加载失败");
                                }
                            });
                        } else {
                            // An existing bitmap is replaced by a 100x100 scaled copy, so any
                            // later share scales an image that is already small.
                            Bitmap resource = Bitmap.createScaledBitmap(config.getBitmap(), 100, 100, true);
                            config.setBitmap(resource);
                            shareWebpageToSession(config);
                            LoadingUtils.dismiss();
                        }
                    } else if (SHARE_TYPE.IMAGE == share_type) {
                        // Image shares never load from the URL: config must already hold a bitmap,
                        // otherwise this throws.
                        if (config.getBitmap() == null) {
                            throw new RuntimeException("分享的图片不存在");
                        } else {
                            shareImage(config.getBitmap(), false);
                        }
                    }
                } else if (SHARE_MEDIA.WEIXIN_CIRCLE == share_media) {
                    // The timeline needs the installed app's supported API level to reach this
                    // threshold; below it, a toast is shown and nothing is sent.
                    if (wxApi.getWXAppSupportAPI() < 553779201) {
                        ToastUtils.show(context, ShareStringIds.s_un_support_friends);
                    } else {
                        if (SHARE_TYPE.LINK == share_type) {
                            if (config.getBitmap() == null) {
                                LoadingUtils.show(context, "分享操作中，请稍候", true);
                                ImageLoader.loadBitmap(context, config.getShareImageUrl(), new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                        resource = Bitmap.createScaledBitmap(resource, 100, 100, true);
                                        config.setBitmap(resource);
                                        shareWebpageToTimeline(config);
                                        LoadingUtils.dismiss();
                                    }

                                    @Override
                                    public void onLoadFailed(Drawable errorDrawable) {
                                        LoadingUtils.dismiss();
                                        ToastUtils.show(context, "数据加载失败");
                                    }
                                });
                            } else {
                                Bitmap resource = Bitmap.createScaledBitmap(config.getBitmap(), 100, 100, true);
                                config.setBitmap(resource);
                                shareWebpageToTimeline(config);
                                LoadingUtils.dismiss();
                            }
                        } else if (SHARE_TYPE.IMAGE == share_type) {
                            if (config.getBitmap() == null) {
                                throw new RuntimeException("分享的图片不存在");
                            } else {
                                shareImage(config.getBitmap(), true);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 分享网页给好友
     */
    private void shareWebpageToSession(WxShareConfig config) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage_wx");
        // Type 1 keeps the share title as the message title.
        req.message = buildWebpageMessage(config, 1);
        req.scene = SendMessageToWX.Req.WXSceneSession;
        wxApi.sendReq(req);
    }

    /**
     * 构建网页分享消息
     */
    @SuppressLint("NewApi")
    private WXMediaMessage buildWebpageMessage(WxShareConfig config, int type) {
        // Type 2, used for the timeline, puts the subtitle in both title and description; any
        // other type uses the title. For example, title "T" and subtitle "S" give "S" on the
        // timeline and "T" in chat. The thumbnail bytes come from config's bitmap, which must be
        // set by this point.
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = config.getShareUrl();
        WXMediaMessage msg = new WXMediaMessage(webpage);
        if (type == 2) {
            msg.title = config.getShareSubtitle();
        } else {
            msg.title = config.getShareTitle();
        }
        msg.description = config.getShareSubtitle();
        msg.thumbData = ImageUtils.compressBitmap(config.getBitmap(), true);
        return msg;
    }

    /**
     * 朋友圈分享
     */
    final void shareWebpageToTimeline(WxShareConfig config) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage_wxs");
        req.message = buildWebpageMessage(config, 2);
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        wxApi.sendReq(req);
    }

    /**
     * 请求事务管理
     */
    private String buildTransaction(final String type) {
        // Appends the current time in milliseconds to the prefix: "img" at 1000 ms gives
        // "img1000", and a null prefix gives the time alone. Two calls with the same prefix in the
        // same millisecond get the same id.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Sends the full bitmap as the image object and a compressed 100x100 scaled copy as the
     * thumbnail; isTimeline chooses the timeline scene instead of chat.
     */
    private void shareImage(Bitmap bitmap, boolean isTimeline) {
        WXImageObject imgObj = new WXImageObject(bitmap);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        //设置缩略图
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 100, 100, true);
        // The bitmap passed in is config's, so it is not recycled here: releaseBitmap() releases
        // it, and a later share can still use it.
        msg.thumbData = ImageUtils.compressBitmap(thumbBmp, true);
        // 构造一个请求
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;
        req.scene = isTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        wxApi.sendReq(req);
    }

    @Override
    public void releaseBitmap() {
        // Recycles only a bitmap that is still live, then clears the field, so repeated calls are
        // harmless and a later link share finds null and reloads from the URL.
        if (config != null && config.getBitmap() != null && !config.getBitmap().isRecycled()) {
            config.getBitmap().recycle();
            config.setBitmap(null);
        }
    }

    public BaseShareConfig getConfig() {
        return config;
    }

    @Override
    public void detach() {
        // Detaches the API only if it was ever created. Config and its bitmap stay in place, so
        // releaseBitmap() still works after this.
        context = null;
        if (wxApi != null) {
            wxApi.detach();
        }
    }
}
