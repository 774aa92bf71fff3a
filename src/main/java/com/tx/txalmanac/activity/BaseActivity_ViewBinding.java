/*
 * ButterKnife binding for BaseActivity: the constructor looks up each header and status-bar view
 * in the given root and writes it into the activity's fields, and unbind clears them. Every lookup
 * may find nothing, leaving that field null, which is why BaseActivity checks its views for null.
 * Only the left header icon gets a listener, which calls back on the activity.
 */
package com.tx.txalmanac.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.wnl.manac.R;

public class BaseActivity_ViewBinding implements Unbinder {
  private BaseActivity target;

  /**
   * Kept so unbind can remove the click listener from the same view.
   */
  private View viewHeaderLeft;

  public BaseActivity_ViewBinding(final BaseActivity target, View source) {
    this.target = target;

    View view;
    view = source.findViewById(R.id.iv_header_left);
    target.mIvClose = Utils.castView(view, R.id.iv_header_left, "field 'mIvClose'", ImageView.class);
    // The listener is set only when the layout contains the left icon. DebouncingOnClickListener
    // ignores a click that comes too soon after the last one, so a double tap doesn't call finish
    // twice.
    if (view != null) {
      viewHeaderLeft = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.back(v);
        }
      });
    }
    // Assigned straight from findViewById because the field's type is plain View and needs no
    // cast; the header line below is done the same way.
    target.mViewStatusBarPlace = source.findViewById(R.id.view_status_bar_place);
    target.mIvRight = Utils.findOptionalViewAsType(source, R.id.iv_header_right, "field 'mIvRight'", ImageView.class);
    target.mIvMid = Utils.findOptionalViewAsType(source, R.id.iv_header_mid, "field 'mIvMid'", ImageView.class);
    target.mTvTitle = Utils.findOptionalViewAsType(source, R.id.tv_header_mid, "field 'mTvTitle'", TextView.class);
    target.mTvRightTitle = Utils.findOptionalViewAsType(source, R.id.tv_header_right, "field 'mTvRightTitle'", TextView.class);
    target.mTvLeftTitle = Utils.findOptionalViewAsType(source, R.id.tv_header_left, "field 'mTvLeftTitle'", TextView.class);
    target.mLayoutHeaderRight = Utils.findOptionalViewAsType(source, R.id.layout_header_right, "field 'mLayoutHeaderRight'", RelativeLayout.class);
    target.mLayoutHeaderLeft = Utils.findOptionalViewAsType(source, R.id.layout_header_left, "field 'mLayoutHeaderLeft'", RelativeLayout.class);
    target.mLayoutHeader = Utils.findOptionalViewAsType(source, R.id.layout_header_container, "field 'mLayoutHeader'", RelativeLayout.class);
    target.mLayoutHeaderOuter = Utils.findOptionalViewAsType(source, R.id.layout_header, "field 'mLayoutHeaderOuter'", LinearLayout.class);
    target.mViewHeaderLine = source.findViewById(R.id.view_header_line);
  }

  @Override
  public void unbind() {
    BaseActivity target = this.target;
    // A second unbind fails here instead of clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvClose = null;
    target.mViewStatusBarPlace = null;
    target.mIvRight = null;
    target.mIvMid = null;
    target.mTvTitle = null;
    target.mTvRightTitle = null;
    target.mTvLeftTitle = null;
    target.mLayoutHeaderRight = null;
    target.mLayoutHeaderLeft = null;
    target.mLayoutHeader = null;
    target.mLayoutHeaderOuter = null;
    target.mViewHeaderLine = null;

    // Removing the listener drops the anonymous class's reference to the activity.
    if (viewHeaderLeft != null) {
      viewHeaderLeft.setOnClickListener(null);
      viewHeaderLeft = null;
    }
  }
}
