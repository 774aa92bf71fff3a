/*
 * Base for the app's screens. onCreate fixes the order in which the subclass hooks run, binds
 * views with ButterKnife when a layout id is given, and onDestroy releases that binding. Every
 * hook here has an empty default, so subclasses override only the ones they need. The class also
 * stores a swipe-back flag that subclasses set and read.
 */
package com.tx.txalmanac.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * 所有页面的最底层基类：设置布局、绑定控件、创建presenter，并按固定顺序调用子类的初始化钩子。
 * 顺序：clearSavedFragments → setContentView(getLayoutId()) → ButterKnife.bind → initPresenter →
 * initParams → initShare → initActivity → initData → initView → initListener → initListeners。
 */
public abstract class MyBaseActivity extends AppCompatActivity {

    /**
     * Set only when getLayoutId() returns non-zero; otherwise it stays null and onDestroy skips
     * unbinding.
     */
    private Unbinder unbinder;
    /**
     * 是否允许右滑返回（由子类关闭，例如侧滑菜单页面）
     */
    private boolean swipeBackEnable = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, where the framework restores fragments from
        // savedInstanceState, so a subclass can act on the bundle first.
        clearSavedFragments(savedInstanceState);
        super.onCreate(savedInstanceState);
        int layoutId = getLayoutId();
        // A layout id of 0 means no content view and no bound fields, so later hooks must not rely
        // on them.
        if (layoutId != 0) {
            setContentView(layoutId);
            unbinder = ButterKnife.bind(this);
        }
        initPresenter();
        initParams(savedInstanceState);
        initShare(savedInstanceState);
        initActivity(savedInstanceState);
        initData(savedInstanceState);
        // initView runs after initData, so views can show data read earlier; e.g.
        // ReminderDetailActivity reads alarmBean in initData and displays it in initView.
        initView();
        initListener();
        initListeners();
    }

    /**
     * 页面布局id
     */
    public abstract int getLayoutId();

    /**
     * 创建并绑定presenter，MVP页面复写
     */
    protected void initPresenter() {
    }

    /**
     * 读取页面参数
     */
    public void initParams(Bundle savedInstanceState) {
    }

    /**
     * 分享初始化，可分享页面复写
     */
    public void initShare(Bundle savedInstanceState) {
    }

    /**
     * 主页面等需要整体初始化的页面复写
     */
    public void initActivity(Bundle savedInstanceState) {
    }

    public void initData(Bundle savedInstanceState) {
    }

    public void initView() {
    }

    public void initListener() {
    }

    public void initListeners() {
    }

    /**
     * 页面重建前清除保存的Fragment状态，默认不处理
     */
    public void clearSavedFragments(Bundle savedInstanceState) {
    }

    /**
     * Only stores the flag; this class never reads it itself.
     */
    public void setSwipeBackEnable(boolean enable) {
        this.swipeBackEnable = enable;
    }

    public boolean isSwipeBackEnable() {
        return swipeBackEnable;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding a binding that is already cleared throws IllegalStateException, which is
        // ignored here; the field is then nulled so a repeat call does nothing.
        if (unbinder != null) {
            try {
                unbinder.unbind();
            } catch (IllegalStateException e) {
                // 已解绑
            }
            unbinder = null;
        }
    }
}
