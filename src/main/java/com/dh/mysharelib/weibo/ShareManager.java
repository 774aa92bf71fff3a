/*
 * Shows a share dialog and turns a clicked item into a share through a handler for that target.
 * Callers set a BaseShareConfig and any dialog settings, then call show(). The dialog is built
 * once. Each click goes first to shareListener and, unless that returns true, to onItemClicked,
 * which replaces the handler for the chosen media with a new one built from shareConfig's
 * properties. The hosting activity must forward onActivityResult and onNewIntent here so QQ and
 * Weibo results reach their handlers, and should call clearTempImages and destroy when finished.
 */
package com.dh.mysharelib.weibo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.dh.commonlibrary.utils.ChannelReader;
import com.dh.commonutilslib.BeanUtils;
import com.dh.mysharelib.callback.ShareCallback;
import com.dh.mysharelib.callback.ShareDialogCallback;
import com.dh.mysharelib.callback.ShareLifecycle;
import com.dh.mysharelib.config.BaseShareConfig;
import com.dh.mysharelib.config.QQShareConfig;
import com.dh.mysharelib.config.WeiboShareConfig;
import com.dh.mysharelib.config.WxShareConfig;
import com.dh.mysharelib.share.SHARE_MEDIA;
import com.dh.mysharelib.share.SHARE_TYPE;
import com.dh.mysharelib.share.ShareDialog;
import com.dh.mysharelib.share.ShareItem;
import com.tencent.tauth.Tencent;

import java.util.List;

public class ShareManager {
    /**
     * Template for every new handler's config. The setters below change it only after
     * setShareConfig has supplied one; until then they do nothing.
     */
    private BaseShareConfig shareConfig;
    /**
     * Receives clicks on items whose media is none of the five handled here.
     */
    private ShareCallback<ShareItem> shareCallback;
    private Activity activity;
    /**
     * At most one handler per SDK. Each is replaced on every click for its media and cleared by
     * destroy().
     */
    private QqShareHandler qqHandler;
    private WeiboShareHandler weiboHandler;
    private WxShareHandler wxHandler;
    private List<ShareItem> shareItems;
    /**
     * Zero selects the plain ShareDialog constructor, which receives none of the width, height,
     * padding or shareItems values.
     */
    private int dialogStyle;
    private int dialogWidth;
    private int dialogHeight;
    private int dialogPadding;
    private String qqAppId;
    private String wxAppId;
    /**
     * Consulted before the built-in handling; returning true from onItemClicked(item) consumes the
     * click.
     */
    ShareDialogCallback shareListener;
    /**
     * Built once by createDialog() and reused for every later show().
     */
    private Dialog dialog;

    public ShareManager(Activity activity, String qqAppId, String wxAppId) {
        this.activity = activity;
        this.qqAppId = qqAppId;
        this.wxAppId = wxAppId;
    }

    /**
     * 设置分享配置参数
     */
    public void setShareConfig(BaseShareConfig shareConfig) {
        this.shareConfig = shareConfig;
    }

    /**
     * 设置适合后续分享的回调参数回调
     */
    public void setShareCallback(ShareCallback<ShareItem> shareCallback) {
        this.shareCallback = shareCallback;
    }

    /**
     * 设置类型
     */
    public void setShareType(SHARE_TYPE shareType) {
        if (shareConfig != null) {
            shareConfig.setShare_type(shareType);
        }
    }

    /**
     * 设置分享图片路径
     */
    public void setShareImageUrl(String path) {
        if (shareConfig != null) {
            shareConfig.setShareImageUrl(path);
        }
    }

    /**
     * 设置分享标题
     */
    public void setShareTitle(String title) {
        if (shareConfig != null) {
            shareConfig.setShareTitle(title);
        }
    }

    /**
     * 设置分享子标题
     */
    public void setShareSubtitle(String subTitle) {
        if (shareConfig != null) {
            shareConfig.setShareSubtitle(subTitle);
        }
    }

    public ShareDialogCallback getShareListener() {
        return shareListener;
    }

    /**
     * 设置分享列表信息，点击子项相关监听
     */
    public void setShareListener(ShareDialogCallback shareListener) {
        this.shareListener = shareListener;
    }

    /**
     * 设置分享对话框的样式
     */
    public void setWindowLayout(int style) {
        // Any nonzero style makes createDialog use the full constructor. Set it before the first
        // show(), because the dialog is built only once.
        this.dialogStyle = style;
    }

    /**
     * 设置分享Dialog的宽度
     */
    public void setItemLayout(int width) {
        // Stores the dialog width for ShareDialog. Like the other dialog settings, it is read only
        // when the dialog is first built.
        this.dialogWidth = width;
    }

    /**
     * 设置分值款显示的数据
     */
    public void setShareItems(List<ShareItem> listItems) {
        this.shareItems = listItems;
    }

    /**
     * 设置对话框的高度
     */
    public void setVerticalPadding(int height) {
        // Stores the dialog height that is passed to ShareDialog.
        this.dialogHeight = height;
    }

    /**
     * 设置分享对话框的间隔
     */
    public void setHorizontalPadding(int padding) {
        this.dialogPadding = padding;
    }

    /**
     * 创建对话框
     */
    private void createDialog() {
        // Does nothing once a dialog exists, so later setting changes never reach it.
        if (dialog == null) {
            if (dialogStyle == 0) {
                dialog = new ShareDialog(activity);
            } else {
                dialog = new ShareDialog(activity, dialogStyle, dialogWidth, dialogHeight, dialogPadding, shareItems);
            }
            // The dismiss and show listeners are given this manager.
            dialog.setOnDismissListener(new ShareDismissListener(this));
            dialog.setOnShowListener(new ShareShowListener(this));
            if (dialog instanceof ShareDialog) {
                ((ShareDialog) dialog).setItemListener(new ShareCallback<ShareItem>() {
                    @Override
                    public void onItemClick(ShareItem item) {
                        // A null shareListener, or one that returns false, falls through to the
                        // built-in handling; true means the listener handled the click.
                        if (shareListener == null ? false : shareListener.onItemClicked(item)) {

                        } else {
                            ShareManager.this.onItemClicked(item);
                        }
                    }
                });
            }
        }
    }

    /**
     * 处理分享子内容的点击
     */
    public void onItemClicked(ShareItem item) {
        // The dialog is dismissed even when the item or config is null, and then nothing else
        // happens. A direct call needs show() to have built the dialog first, because dialog is
        // used before any check.
        dialog.dismiss();
        if (shareConfig != null && item != null) {
            if (item.getShareMedia() == SHARE_MEDIA.WEIXIN) {
                // The old handler is detached before a new one copies the current shareConfig; the
                // image they share is left to clearTempImages.
                releaseHandler(wxHandler);
                wxHandler = null;
                createWxHandler(SHARE_MEDIA.WEIXIN);
                wxHandler.share();
                // The config callback learns the media right after share() returns, not when the
                // share completes. For link shares, the send may still be waiting on an image
                // load.
                if (wxHandler.getConfig() != null && wxHandler.getConfig().getCallback() != null) {
                    wxHandler.getConfig().getCallback().onResult(SHARE_MEDIA.WEIXIN);
                }
            } else if (item.getShareMedia() == SHARE_MEDIA.WEIXIN_CIRCLE) {
                releaseHandler(wxHandler);
                wxHandler = null;
                createWxHandler(SHARE_MEDIA.WEIXIN_CIRCLE);
                wxHandler.share();
                if (wxHandler.getConfig() != null && wxHandler.getConfig().getCallback() != null) {
                    wxHandler.getConfig().getCallback().onResult(SHARE_MEDIA.WEIXIN_CIRCLE);
                }
            } else if (item.getShareMedia() == SHARE_MEDIA.SINA) {
                // SINA builds its config inline. Unlike the QQ and WEIXIN branches, it sets no app
                // id and reports no onResult.
                releaseHandler(weiboHandler);
                weiboHandler = null;
                WeiboShareConfig extConfig = new WeiboShareConfig();
                BeanUtils.copyProperties(shareConfig, extConfig);
                extConfig.setShare_media(SHARE_MEDIA.SINA);
                weiboHandler = new WeiboShareHandler(activity, extConfig);
                weiboHandler.share();
            } else if (item.getShareMedia() == SHARE_MEDIA.QQ) {
                releaseHandler(qqHandler);
                qqHandler = null;
                createQqHandler(SHARE_MEDIA.QQ);
                qqHandler.share();
                if (qqHandler.getConfig() != null && qqHandler.getConfig().getCallback() != null) {
                    qqHandler.getConfig().getCallback().onResult(SHARE_MEDIA.QQ);
                }
            } else if (item.getShareMedia() == SHARE_MEDIA.QZONE) {
                releaseHandler(qqHandler);
                qqHandler = null;
                createQqHandler(SHARE_MEDIA.QZONE);
                qqHandler.share();
                if (qqHandler.getConfig() != null && qqHandler.getConfig().getCallback() != null) {
                    qqHandler.getConfig().getCallback().onResult(SHARE_MEDIA.QZONE);
                }
            } else {
                // Any other media, such as a custom item, goes to shareCallback when one is set.
                if (shareCallback != null) {
                    shareCallback.onItemClick(item);
                }
            }
        }
    }

    /**
     * 创建qq的处理句柄
     */
    private void createQqHandler(SHARE_MEDIA media) {
        // Builds a QQShareConfig from shareConfig's properties, then sets media, callback and the
        // QQ app id from this manager. The new handler replaces qqHandler without detaching the
        // old one, so callers release it first.
        QQShareConfig extConfig = new QQShareConfig();
        BeanUtils.copyProperties(shareConfig, extConfig);
        extConfig.setShare_media(media);
        extConfig.setCallback(shareConfig.getCallback());
        extConfig.setAppId(qqAppId);
        qqHandler = new QqShareHandler(activity, extConfig);
    }

    /**
     * 释放分享处理器的资源
     */
    private void releaseHandler(ShareLifecycle handler) {
        if (handler != null) {
            // Only detaches: the image is shared with shareConfig and the next handler, so
            // clearTempImages releases it. Clearing the field is left to the caller.
            handler.detach();
        }
    }

    /**
     * 将新的Intent交给微博分享处理
     */
    public void onNewIntent(Intent intent) {
        // Only the Weibo handler takes new intents; with none started, the intent is dropped.
        if (weiboHandler != null) {
            weiboHandler.handleIntent(intent);
        }
    }

    /**
     * 清除过程零食图片
     */
    public void clearTempImages() {
        // Each live handler releases its own temporary image: the QQ handler deletes the file for
        // image shares, and the WeChat handler recycles its bitmap.
        if (weiboHandler != null) {
            weiboHandler.releaseBitmap();
        }
        if (qqHandler != null) {
            qqHandler.releaseBitmap();
        }
        if (wxHandler != null) {
            wxHandler.releaseBitmap();
        }
    }

    /**
     * 销毁对象
     */
    public void destroy() {
        // Detaches and drops every handler but keeps the dialog, so show() still works afterwards
        // and new handlers are created when needed.
        if (weiboHandler != null) {
            weiboHandler.detach();
            weiboHandler = null;
        }
        if (qqHandler != null) {
            qqHandler.detach();
            qqHandler = null;
        }
        if (wxHandler != null) {
            wxHandler.detach();
            wxHandler = null;
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (qqHandler != null) {
            // Results go to the current QQ handler's listener; when there is no QQ handler, they
            // are ignored.
            Tencent.onActivityResultData(requestCode, resultCode, data, qqHandler.getListener());
        }
    }

    /**
     * 显示分享对话框
     */
    public void show() {
        // On the googleplay channel, every show() creates any missing WEIXIN and QQ handler just
        // to check installation, and the dialog appears only if updateItems accepts the two flags.
        // This path needs shareConfig to be set, because the handler factories read its callback.
        if (dialog == null) {
            createDialog();
        }
        if ("googleplay".equals(ChannelReader.getChannel(activity, ""))) {
            //如果是googleplay渠道，直接校验微信和QQ是否安装
            if (dialog instanceof ShareDialog) {
                if (wxHandler == null)
                    createWxHandler(SHARE_MEDIA.WEIXIN);
                if (qqHandler == null)
                    createQqHandler(SHARE_MEDIA.QQ);
                if (((ShareDialog) dialog).updateItems(wxHandler.isWxInstalled(), qqHandler.isQqInstalled())) {
                    dialog.show();
                }
            } else
                dialog.show();
        } else {
            dialog.show();
        }
    }

    /**
     * Mirrors createQqHandler with the WeChat app id, and overwrites wxHandler without detaching
     * any previous one.
     */
    private void createWxHandler(SHARE_MEDIA media) {
        WxShareConfig extConfig = new WxShareConfig();
        BeanUtils.copyProperties(shareConfig, extConfig);
        extConfig.setShare_media(media);
        extConfig.setAppId(wxAppId);
        extConfig.setCallback(shareConfig.getCallback());
        wxHandler = new WxShareHandler(activity, extConfig);
    }
}
