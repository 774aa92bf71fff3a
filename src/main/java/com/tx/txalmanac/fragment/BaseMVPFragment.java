/*
 * Gives MVP fragments a presenter. onCreate takes it from onCreatePresenter, which by default
 * delegates to createPresenter (null here), and attaches a non-null presenter to this fragment.
 * onDestroy destroys the presenter after the base teardown. showLoading and hideLoading are empty
 * hooks for subclasses.
 */
package com.tx.txalmanac.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.dh.commonlibrary.mvp.BasePresenter;

/**
 * MVP页面Fragment基类：创建presenter并绑定到当前Fragment，销毁时释放。
 */
public abstract class BaseMVPFragment extends BaseFragment {

    protected BasePresenter mPresenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = onCreatePresenter();
        if (mPresenter != null) {
            mPresenter.attachView(this);
        }
    }

    /**
     * 创建presenter，默认交给createPresenter
     */
    protected BasePresenter onCreatePresenter() {
        return createPresenter();
    }

    protected BasePresenter createPresenter() {
        return null;
    }

    public void showLoading() {
    }

    public void hideLoading() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.destroy();
        }
    }
}
