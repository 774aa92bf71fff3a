package com.tx.txalmanac.presenter;

/** 闹钟页的 Presenter：页面只做展示，没有请求，登记过的请求随页面销毁取消。 */
public class AlarmClockPresenter extends BasePresenter<Object> {
}
