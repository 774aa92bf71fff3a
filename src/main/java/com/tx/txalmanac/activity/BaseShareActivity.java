package com.tx.txalmanac.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dh.commonlibrary.WebParamsConfig;
import com.dh.commonlibrary.mvp.BasePresenter;
import com.dh.mysharelib.config.BaseShareConfig;
import com.dh.mysharelib.weibo.ShareManager;
import com.wnl.manac.R;

import java.io.Serializable;

/**
 * Sets up sharing for a screen: initShare fills share URL, title, subtitle and image URL, first
 * from the saved state and then, for any still empty, from the intent, and hands them to a
 * ShareManager. The four values go back into saved state on save, activity results are forwarded
 * to the manager, and it is cleaned up on destroy.
 */
public abstract class BaseShareActivity<T extends BasePresenter> extends BaseMVPActivity<T> {

    /**
     * 分享工具
     **/
    public ShareManager shareHelper;
    protected String shareUrl;
    protected String shareTitle;
    protected String shareSubtitle;
    public String shareImageUrl;

    @Override
    public void initShare(Bundle savedInstanceState) {
        shareHelper = new ShareManager(this, "YOUR_QQ_APP_ID", "YOUR_WECHAT_APP_ID");
        // Restored values come first, and each intent read below runs only when its field is still
        // empty, so after recreation the saved values win.
        if (null != savedInstanceState) {
            shareUrl = savedInstanceState.getString("shareUrl");
            shareTitle = savedInstanceState.getString("shareTitle");
            shareSubtitle = savedInstanceState.getString("shareSubtitle");
            shareImageUrl = savedInstanceState.getString("shareImageUrl");
        }
        // Only ArticleActivity and WebActivity read share data from the intent; for any other
        // subclass the fields keep their restored values or stay null.
        if (this instanceof ArticleActivity) {
            if (TextUtils.isEmpty(shareUrl)) {
                shareUrl = getIntent().getStringExtra("url");
            }
            if (TextUtils.isEmpty(shareTitle)) {
                shareTitle = getIntent().getStringExtra("title");
            }
            if (TextUtils.isEmpty(shareSubtitle)) {
                shareSubtitle = getIntent().getStringExtra("subtitle");
            }
            if (TextUtils.isEmpty(shareImageUrl)) {
                shareImageUrl = getIntent().getStringExtra("pic");
            }
        } else if (this instanceof WebActivity) {
            // A WebActivity opened with a WebParamsConfig takes its share data from that object;
            // otherwise it falls back to separate extras, where the URL comes from "jumpUrl"
            // rather than "url".
            Serializable conf = getIntent().getSerializableExtra("web_params_config");
            if (conf instanceof WebParamsConfig) {
                WebParamsConfig config = (WebParamsConfig) conf;
                if (TextUtils.isEmpty(shareUrl)) {
                    shareUrl = config.getUrl();
                }
                if (TextUtils.isEmpty(shareTitle)) {
                    shareTitle = config.getTitle();
                }
                if (TextUtils.isEmpty(shareSubtitle)) {
                    shareSubtitle = config.getShareSubtitle();
                }
                if (TextUtils.isEmpty(shareImageUrl)) {
                    shareImageUrl = config.getShareImageUrl();
                }
            } else {
                if (TextUtils.isEmpty(shareUrl)) {
                    shareUrl = getIntent().getStringExtra("jumpUrl");
                }
                if (TextUtils.isEmpty(shareTitle)) {
                    shareTitle = getIntent().getStringExtra("title");
                }
                if (TextUtils.isEmpty(shareSubtitle)) {
                    shareSubtitle = getIntent().getStringExtra("subtitle");
                }
                if (TextUtils.isEmpty(shareImageUrl)) {
                    shareImageUrl = getIntent().getStringExtra("shareImageUrl");
                }
            }
        }

        // Built after the fields are settled, so the manager gets whatever is set now; values
        // changed later on the fields alone are not seen by it.
        BaseShareConfig shareConf = new BaseShareConfig();
        shareConf.setAppName(getResources().getString(R.string.app_name));
        shareConf.setShareImageUrl(shareImageUrl);
        shareConf.setShareSubtitle(shareSubtitle);
        shareConf.setShareTitle(shareTitle);
        shareConf.setShareUrl(shareUrl);
        shareHelper.setShareConfig(shareConf);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saved under the same keys initShare reads back when the activity is recreated.
        outState.putString("shareUrl", shareUrl);
        outState.putString("shareTitle", shareTitle);
        outState.putString("shareSubtitle", shareSubtitle);
        outState.putString("shareImageUrl", shareImageUrl);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != shareHelper) {
            // Temporary images are cleared before the manager itself is destroyed.
            shareHelper.clearTempImages();
            shareHelper.destroy();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (null != shareHelper) {
            // Results go to the manager's onNewIntent first and then to its onActivityResult, even
            // when data is null.
            shareHelper.onNewIntent(data);
            shareHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

}
