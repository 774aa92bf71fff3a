/*
 * Wires the ButterKnife bindings of AddBianqianActivity. The constructor stores the ViewStub into
 * mViewStub, routes the header-left view to back and routes the header-right and layout_mid views
 * to onClick; unbind undoes all of it. The listeners are DebouncingOnClickListener instances,
 * which drop extra clicks that arrive in quick succession.
 */
package com.tx.txalmanac.activity;

import android.view.View;
import android.view.ViewStub;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.wnl.manac.R;

public class AddBianqianActivity_ViewBinding extends BaseActivity_ViewBinding {
    private AddBianqianActivity target;
    private View view;
    private View view2;
    private View view3;

    public AddBianqianActivity_ViewBinding(final AddBianqianActivity target, final View source) {
        super(target, source);
        this.target = target;
        // findRequiredViewAsType fails when the layout has no viewStub, so the field is never
        // silently left null.
        target.mViewStub = Utils.findRequiredViewAsType(source, R.id.viewStub, "field 'mViewStub'", ViewStub.class);
        this.view = Utils.findRequiredView(source, R.id.iv_header_left, "method 'back'");
        this.view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(final View p0) {
                target.back(p0);
            }
        });
        this.view2 = Utils.findRequiredView(source, R.id.iv_header_right, "method 'onClick'");
        this.view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(final View p0) {
                target.onClick(p0);
            }
        });
        this.view3 = Utils.findRequiredView(source, R.id.layout_mid, "method 'onClick'");
        this.view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(final View p0) {
                target.onClick(p0);
            }
        });
    }
    
    @Override
    public void unbind() {
        final AddBianqianActivity target = this.target;
        if (target == null) {
            // A second unbind throws, because the first call clears target.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.mViewStub = null;
        // Each listener is removed before its reference is dropped, so the views no longer hold a
        // callback into the activity.
        this.view.setOnClickListener(null);
        this.view = null;
        this.view2.setOnClickListener(null);
        this.view2 = null;
        this.view3.setOnClickListener(null);
        this.view3 = null;
        super.unbind();
    }
}
