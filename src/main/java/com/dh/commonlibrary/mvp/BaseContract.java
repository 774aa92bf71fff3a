/*
 * Declares the page callbacks for load results on top of the loading-box interface. Every callback
 * has an empty default, so a page overrides only the ones it needs.
 */
package com.dh.commonlibrary.mvp;

/**
 * MVP 约定：BaseView 为页面视图，Presenter 为列表类页面的回调集合。
 */
public interface BaseContract {

    interface BaseView extends com.dh.commonlibrary.mvp.BaseView {

        /** 没有数据 */
        default void onEmpty() {
        }

        /** 一次加载结束（无论成功失败） */
        default void onLoadFinish() {
        }

        /** 网络不可用 */
        default void onNetworkError() {
        }

        /** 服务器返回失败 */
        default void showUpdateError(int code, String msg) {
        }
    }

    interface Presenter extends BaseView {
    }
}
