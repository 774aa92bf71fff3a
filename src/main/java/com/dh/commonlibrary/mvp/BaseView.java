package com.dh.commonlibrary.mvp;

/**
 * 页面视图的公共接口：加载框的显示与隐藏。
 */
public interface BaseView {

    /** 显示加载中 */
    default void showLoading() {
    }

    /** 隐藏加载中 */
    default void hideLoading() {
    }
}
