/*
 * Single-method generic callback; T is whatever was clicked.
 */
package com.dh.mysharelib.callback;

/**
 * 点击回调：分享面板的条目（取消时为 null），也用作列表、图表的点击回调。
 */
public interface ShareCallback<T> {

    void onItemClick(T item);
}
