/*
 * Abstract adapter that holds the pull-to-refresh header's text view and indicator, so the list
 * can update them.
 */
package com.tx.txalmanac.widget.pulldownrefresh;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * 带下拉刷新头部文字的列表适配器：子类在创建头部时把提示文字与指示图赋给
 * headerTextView、headerIndicator，CustomListView 据此显示“下拉刷新/松开刷新/正在刷新”。
 */
public abstract class RefreshAdapter extends BaseAdapter {
    /**
     * Package-private, so other classes in this package read them directly; they stay null until
     * setHeaderViews is called.
     */
    TextView headerTextView;
    View headerIndicator;

    public void setHeaderViews(TextView textView, View indicator) {
        this.headerTextView = textView;
        this.headerIndicator = indicator;
    }
}
