/*
 * Gives app presenters several alias methods for registering requests, all forwarding to
 * addSubscription, plus a check for whether the view is still attached.
 */
package com.tx.txalmanac.presenter;

import rx.Subscription;

/**
 * 应用内 Presenter 基类：在公共库 Presenter 的基础上，给各处沿用的登记请求的名字
 * （addRequest / addDisposable / addTask）都接到同一个 addSubscription 上，页面销毁时一并取消。
 */
public class BasePresenter<V> extends com.dh.commonlibrary.presenter.BasePresenter<V> {

    public void addRequest(Subscription subscription) {
        addSubscription(subscription);
    }

    public void addDisposable(Subscription subscription) {
        addSubscription(subscription);
    }

    public void addTask(Subscription subscription) {
        addSubscription(subscription);
    }

    /** 页面仍在时才回调视图。 */
    protected boolean hasView() {
        // Callbacks that finish after the page has detached see a null view.
        return view != null;
    }
}
