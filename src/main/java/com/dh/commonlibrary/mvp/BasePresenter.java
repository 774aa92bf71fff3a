/*
 * Keeps the attached view and a composite of registered requests. detachView clears the view and
 * cancels every request. attachView and addSubscription start a fresh composite once the old one
 * has been cancelled.
 */
package com.dh.commonlibrary.mvp;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Presenter 基类：attachView 绑定视图，detachView/destroy 解绑并取消登记过的请求。
 */
public class BasePresenter<V> {

    public V view;
    /**
     * The composite is recreated after unsubscribe because an unsubscribed CompositeSubscription
     * cancels anything added to it straight away.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();

    public void attachView(V view) {
        this.view = view;
        if (subscriptions.isUnsubscribed()) {
            subscriptions = new CompositeSubscription();
        }
    }

    public void detachView() {
        view = null;
        subscriptions.unsubscribe();
    }

    public void destroy() {
        detachView();
    }

    public boolean isViewAttached() {
        return view != null;
    }

    public V getView() {
        return view;
    }

    /**
     * 登记一个请求，页面销毁时一并取消；null 被忽略
     */
    public void addSubscription(Subscription subscription) {
        if (subscription == null) {
            return;
        }
        if (subscriptions.isUnsubscribed()) {
            subscriptions = new CompositeSubscription();
        }
        subscriptions.add(subscription);
    }
}
