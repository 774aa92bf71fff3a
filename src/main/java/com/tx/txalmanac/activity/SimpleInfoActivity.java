/*
 * A base class for pages made of one title and one body of text. initView finds both text views,
 * sets the header from getHeaderTitle and then calls showInfo, where subclasses fill the views
 * with setInfo.
 */
package com.tx.txalmanac.activity;

import android.widget.TextView;

import com.wnl.manac.R;

/**
 * 只显示标题和一段文字的简单页面的基类（布局中需有tv_info_title、tv_info_content）
 */
public abstract class SimpleInfoActivity extends BaseActivity {

    TextView mTvInfoTitle;
    TextView mTvInfoContent;

    @Override
    public void initView() {
        mTvInfoTitle = (TextView) findViewById(R.id.tv_info_title);
        mTvInfoContent = (TextView) findViewById(R.id.tv_info_content);
        if (mTvTitle != null) {
            mTvTitle.setText(getHeaderTitle());
        }
        showInfo();
    }

    protected abstract String getHeaderTitle();

    protected abstract void showInfo();

    /**
     * Works only after initView has found the views, which holds inside showInfo and in any
     * callback that comes later.
     */
    void setInfo(String title, String content) {
        mTvInfoTitle.setText(title);
        mTvInfoContent.setText(content);
    }
}
