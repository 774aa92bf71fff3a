/*
 * Shows an article. The title bar shows the subtitle extra, or the app name when that extra is
 * absent. The right icon opens the share panel held by the base class. A WebViewFragment,
 * configured through the arguments built in initView, loads the url extra inside
 * layout_article_container.
 */
package com.tx.txalmanac.activity;

import android.os.Bundle;
import android.view.View;

import com.dh.commonlibrary.mvp.BasePresenter;
import com.tx.txalmanac.fragment.WebViewFragment;
import com.wnl.manac.R;

/**
 * 资讯文章页：在WebViewFragment中打开文章地址（extra url），标题为subtitle，右上角分享。
 * 分享的地址、标题、副标题和图片由BaseShareActivity从url/title/subtitle/pic读取。
 */
public class ArticleActivity extends BaseShareActivity<BasePresenter> {

    private WebViewFragment webFragment;

    @Override
    protected BasePresenter createPresenter() {
        // Returns null, so the page drives nothing through a presenter.
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_article;
    }

    @Override
    public void initView() {
        if (mTvTitle != null) {
            String subtitle = getIntent().getStringExtra("subtitle");
            mTvTitle.setText(subtitle == null ? getString(R.string.app_name) : subtitle);
        }
        if (mIvRight != null) {
            mIvRight.setVisibility(View.VISIBLE);
            mIvRight.setImageResource(R.drawable.ui_icon_share);
            mIvRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // shareHelper comes from the base class; while it is still null a tap does
                    // nothing.
                    if (shareHelper != null) {
                        shareHelper.show();
                    }
                }
            });
        }
        webFragment = new WebViewFragment();
        Bundle bundle = new Bundle();
        // WebViewFragment reads these keys. The url extra becomes jumpUrl, app_id is passed as the
        // fixed value 32, and both bottom bars are turned off for articles.
        bundle.putString("jumpUrl", getIntent().getStringExtra("url"));
        bundle.putInt("app_id", 32);
        bundle.putString("from", ArticleActivity.class.getName());
        bundle.putString("shareSubtitle", shareSubtitle);
        bundle.putBoolean("isNeedShowBottomNav", false);
        bundle.putBoolean("isNeedShowBottomRefreshBtn", false);
        webFragment.setArguments(bundle);
        // commitAllowingStateLoss lets the replace go through even after the state has been saved,
        // at the cost of that change being lost on restore.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.layout_article_container, webFragment)
                .commitAllowingStateLoss();
    }
}
