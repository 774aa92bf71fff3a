/*
 * Base for alarm-related pages: it inherits recording-permission handling, has no presenter and no
 * listeners of its own.
 */
package com.tx.txalmanac.activity;

import android.os.Bundle;

import com.dh.commonlibrary.mvp.BasePresenter;

/**
 * 闹铃相关页面的基类
 */
public abstract class BaseAlarmActivity<T extends BasePresenter> extends RecordRequestPermissionActivity<T> {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initListener() {

    }


    @Override
    protected T createPresenter() {
        // Returning null means BaseMVPActivity skips attachView and destroy.
        return null;
    }
}
