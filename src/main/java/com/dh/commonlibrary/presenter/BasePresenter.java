package com.dh.commonlibrary.presenter;

/**
 * 与 com.dh.commonlibrary.mvp.BasePresenter 同一个东西（旧包名），页面的 createPresenter 以此为返回类型。
 */
public class BasePresenter<V> extends com.dh.commonlibrary.mvp.BasePresenter<V> {
}
