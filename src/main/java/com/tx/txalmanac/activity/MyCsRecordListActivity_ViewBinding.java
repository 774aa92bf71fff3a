/*
 * Assigns MyCsRecordListActivity's tab layout and pager from the given root view, and nulls them
 * again in unbind. Because the activity reference is cleared on the first unbind, a second call
 * throws IllegalStateException.
 */
package com.tx.txalmanac.activity;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.internal.Utils;

import com.flyco.tablayout.CommonTabLayout;
import com.wnl.manac.R;

public class MyCsRecordListActivity_ViewBinding extends BaseActivity_ViewBinding {
  private MyCsRecordListActivity activity;

  public MyCsRecordListActivity_ViewBinding(MyCsRecordListActivity target, View source) {
    super(target, source);

    this.activity = target;

    // findRequiredViewAsType fails if the id is missing from the layout or the view is not of the
    // expected class.
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'mTabLayout'", CommonTabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    MyCsRecordListActivity target = activity;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    activity = null;

    target.mTabLayout = null;
    target.mViewPager = null;

    super.unbind();
  }
}
