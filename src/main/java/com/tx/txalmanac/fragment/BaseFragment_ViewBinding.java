/*
 * Root of the binding chain: each subclass clears its own fields and then calls this unbind, which
 * nulls target and throws on any later call, so the whole chain can be released only once.
 */
package com.tx.txalmanac.fragment;

import android.support.annotation.CallSuper;
import android.view.View;

import butterknife.Unbinder;

/**
 * 所有Fragment绑定类的基类。基类本身没有需要绑定的控件，只负责防止重复解绑。
 */
public class BaseFragment_ViewBinding implements Unbinder {
    private BaseFragment target;

    public BaseFragment_ViewBinding(BaseFragment target, View source) {
        this.target = target;
    }

    @Override
    @CallSuper
    public void unbind() {
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;
    }
}
