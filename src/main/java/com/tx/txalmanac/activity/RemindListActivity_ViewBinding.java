/*
 * Connects RemindListActivity to its layout: the constructor finds the required views, stores them
 * in the activity's fields, and attaches debouncing click listeners that forward to the activity's
 * onClick. unbind undoes this once, clearing fields and listeners before the base binding clears
 * its own.
 */
package com.tx.txalmanac.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.wnl.manac.R;

public class RemindListActivity_ViewBinding extends BaseActivity_ViewBinding {
    /**
     * Becomes null after unbind, which makes a second unbind throw.
     */
    private RemindListActivity target;

    private View mLayoutExpiredView;
    private View mLayoutMidView;
    /**
     * iv_header_right has only a listener and no target field, so this reference exists only to
     * detach that listener.
     */
    private View mIvRightView;

    public RemindListActivity_ViewBinding(final RemindListActivity target, View source) {
        super(target, source);

        this.target = target;

        View view;
        // A missing view makes the lookup fail with the quoted field description.
        target.mRv = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRv'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.layout_look_expire, "field 'mLayoutExpired' and method 'onClick'");
        target.mLayoutExpired = view;
        mLayoutExpiredView = view;
        // Rapid repeated taps are filtered before they reach onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_mid, "field 'mLayoutMid' and method 'onClick'");
        target.mLayoutMid = view;
        mLayoutMidView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_header_right, "method 'onClick'");
        mIvRightView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        RemindListActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared first, so any later call sees null and throws instead of clearing
        // twice.
        this.target = null;

        target.mRv = null;
        target.mLayoutExpired = null;
        target.mLayoutMid = null;

        mLayoutExpiredView.setOnClickListener(null);
        mLayoutExpiredView = null;
        mLayoutMidView.setOnClickListener(null);
        mLayoutMidView = null;
        mIvRightView.setOnClickListener(null);
        mIvRightView = null;

        // The base binding clears its own views after this class's bindings are released.
        super.unbind();
    }
}
