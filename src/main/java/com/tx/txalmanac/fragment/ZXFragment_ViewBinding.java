/*
 * Binds ZXFragment's tab layout and pager to the views with matching ids under the given root, and
 * clears them again on unbind.
 */
package com.tx.txalmanac.fragment;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.internal.Utils;

import com.wnl.manac.R;

public class ZXFragment_ViewBinding extends BaseFragment_ViewBinding {
    private ZXFragment target;

    public ZXFragment_ViewBinding(ZXFragment target, View source) {
        super(target, source);

        this.target = target;

        // Each lookup throws, naming the field, if the view is missing or has another type.
        target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'mTabLayout'", TabLayout.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager_zx, "field 'mViewPager'", ViewPager.class);
    }

    @Override
    public void unbind() {
        ZXFragment target = this.target;
        if (target == null) {
            // Calling unbind twice throws, because the target reference is cleared on the first
            // call.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mTabLayout = null;
        target.mViewPager = null;

        super.unbind();
    }
}
