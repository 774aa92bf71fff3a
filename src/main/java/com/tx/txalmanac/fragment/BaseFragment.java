/*
 * Provides the shared lifecycle for the app's fragments. onCreateView inflates the layout from
 * getLayoutId and then calls the hooks in a fixed order. ButterKnife binding sits after
 * restoreArguments and before onViewInflated, so only onViewInflated, initView and initViews can
 * use bound fields. onDestroyView releases the binding, and subclasses reuse the context captured
 * in onAttach.
 */
package com.tx.txalmanac.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * 所有Fragment的基类：加载布局、绑定控件，并按顺序调用初始化钩子：
 * initData → restoreArguments → (绑定控件) → onViewInflated → initView → initViews。
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Set in onAttach; onCreateView fills it from getActivity if it is still null, so subclasses
     * can use it from initData onward.
     */
    public Context mContext;
    protected View rootView;
    private Unbinder unbinder;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        if (mContext == null) {
            mContext = getActivity();
        }
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container; this method only builds it.
        rootView = inflater.inflate(getLayoutId(), container, false);
        // initData and restoreArguments run before binding, so bound view fields are still null
        // inside them.
        initData(savedInstanceState);
        restoreArguments(getArguments());
        unbinder = ButterKnife.bind(this, rootView);
        onViewInflated(rootView);
        initView(rootView);
        initViews(rootView);
        return rootView;
    }

    /**
     * 布局id
     */
    public abstract int getLayoutId();

    public void initData(Bundle savedInstanceState) {
    }

    /**
     * 读取Fragment参数，默认不处理
     */
    public void restoreArguments(Bundle bundle) {
    }

    /**
     * 控件绑定之后、initView之前调用，供基类查找公共控件
     */
    protected void onViewInflated(View view) {
    }

    public void initView(View view) {
    }

    public void initViews(View view) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null check and the caught IllegalStateException let this run more than once, since a
        // second unbind throws; clearing the field stops the call from repeating.
        if (unbinder != null) {
            try {
                unbinder.unbind();
            } catch (IllegalStateException e) {
                // 已解绑
            }
            unbinder = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
