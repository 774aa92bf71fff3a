/*
 * Butter Knife binding for the holiday pager screen. The constructor finds the pager and tab strip
 * in the source view and stores them in the activity's fields, failing if a view is missing or has
 * the wrong type. unbind clears those fields once and then lets the base class clear its own.
 */
package com.tx.txalmanac.activity;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.internal.Utils;

import com.tx.txalmanac.view.TabLayout;
import com.wnl.manac.R;

public class JieriJieqi2Activity_ViewBinding extends BaseActivity_ViewBinding {
    private JieriJieqi2Activity target;

    public JieriJieqi2Activity_ViewBinding(JieriJieqi2Activity target, View source) {
        // The base binding fills the inherited fields first.
        super(target, source);

        this.target = target;

        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager_jieqi, "field 'mViewPager'", ViewPager.class);
        target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'mTabLayout'", TabLayout.class);
    }

    @Override
    public void unbind() {
        JieriJieqi2Activity target = this.target;
        // A second unbind throws instead of quietly clearing the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mViewPager = null;
        target.mTabLayout = null;

        super.unbind();
    }
}
