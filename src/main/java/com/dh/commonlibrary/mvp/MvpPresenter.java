/*
 * Adds addRequest as another name for addSubscription, so these requests are also cancelled by
 * detachView.
 */
package com.dh.commonlibrary.mvp;

import rx.Subscription;

/**
 * 账号类页面的 Presenter：请求通过 addRequest 登记，随页面销毁取消。
 */
public class MvpPresenter<V> extends BasePresenter<V> {

    public void addRequest(Subscription subscription) {
        addSubscription(subscription);
    }
}
