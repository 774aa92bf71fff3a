/*
 * Looks up WebActivity's header views in a source view, assigns them to fields on the target, and
 * routes clicks on six views to target.onClick through debouncing listeners. Four click views are
 * required and stored in fields, two are required for clicks only, and the remaining lookups are
 * optional and leave null fields when absent. unbind reverses all of it: it nulls all thirteen
 * target fields, detaches the six listeners and throws if bindings were already cleared.
 */
package com.tx.txalmanac.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.wnl.manac.R;

public class WebActivity_ViewBinding extends BaseActivity_ViewBinding {
  private WebActivity target;

  private View headerRight2View;

  private View headerRight3View;

  private View headerRight4View;

  private View headerLeftView;

  private View headerRightView;

  private View headerLeft2View;

  public WebActivity_ViewBinding(final WebActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_header_right2, "method 'onClick'");
    // castView checks that the found view is an ImageView and names the field in the failure
    // message if it is not.
    target.mIvRightClose = Utils.castView(view, R.id.iv_header_right2, "field 'mIvRightClose'", ImageView.class);
    headerRight2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Optional lookup: the field stays null when the layout lacks this id, so the target must
    // null-check before use.
    target.mIvClose2 = Utils.findOptionalViewAsType(source, R.id.iv_header_left2, "field 'mIvClose2'", ImageView.class);
    // A plain findViewById with no type check, which yields null when the id is absent.
    target.mViewStatusBarPlace2 = source.findViewById(R.id.view_status_bar_place2);
    view = Utils.findRequiredView(source, R.id.iv_header_right3, "method 'onClick'");
    target.mIvRight3 = Utils.castView(view, R.id.iv_header_right3, "field 'mIvRight3'", ImageView.class);
    headerRight3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_header_right4, "method 'onClick'");
    target.mIvRightClose2 = Utils.castView(view, R.id.iv_header_right4, "field 'mIvRightClose2'", ImageView.class);
    headerRight4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mIvMid2 = Utils.findOptionalViewAsType(source, R.id.iv_header_mid2, "field 'mIvMid2'", ImageView.class);
    target.mTvTitle2 = Utils.findOptionalViewAsType(source, R.id.tv_header_mid2, "field 'mTvTitle2'", TextView.class);
    target.mTvRightTitle2 = Utils.findOptionalViewAsType(source, R.id.tv_header_right2, "field 'mTvRightTitle2'", TextView.class);
    target.mTvLeftTitle2 = Utils.findOptionalViewAsType(source, R.id.tv_header_left2, "field 'mTvLeftTitle2'", TextView.class);
    target.mLayoutHeaderRight2 = Utils.findOptionalViewAsType(source, R.id.layout_header_right2, "field 'mLayoutHeaderRight2'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.layout_header_left2, "method 'onClick'");
    target.mLayoutHeaderLeft2 = Utils.castView(view, R.id.layout_header_left2, "field 'mLayoutHeaderLeft2'", RelativeLayout.class);
    headerLeft2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mLayoutHeader2 = Utils.findOptionalViewAsType(source, R.id.layout_header_container2, "field 'mLayoutHeader2'", RelativeLayout.class);
    target.mLayoutHeaderOuter2 = Utils.findOptionalViewAsType(source, R.id.layout_header2, "field 'mLayoutHeaderOuter2'", LinearLayout.class);
    // Click-only binding: the view is kept here just so unbind can detach its listener; the target
    // gets no field.
    view = Utils.findRequiredView(source, R.id.layout_header_left, "method 'onClick'");
    headerLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_header_right, "method 'onClick'");
    headerRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // The local copy lets the fields below be cleared after this.target is nulled.
    WebActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops the target's view references so the activity no longer points at the views after
    // unbind.
    target.mIvRightClose = null;
    target.mIvClose2 = null;
    target.mViewStatusBarPlace2 = null;
    target.mIvRight3 = null;
    target.mIvRightClose2 = null;
    target.mIvMid2 = null;
    target.mTvTitle2 = null;
    target.mTvRightTitle2 = null;
    target.mTvLeftTitle2 = null;
    target.mLayoutHeaderRight2 = null;
    target.mLayoutHeaderLeft2 = null;
    target.mLayoutHeader2 = null;
    target.mLayoutHeaderOuter2 = null;

    // Detaching the listeners stops these views from calling back into the released target.
    headerRight2View.setOnClickListener(null);
    headerRight2View = null;
    headerRight3View.setOnClickListener(null);
    headerRight3View = null;
    headerRight4View.setOnClickListener(null);
    headerRight4View = null;
    headerLeft2View.setOnClickListener(null);
    headerLeft2View = null;
    headerLeftView.setOnClickListener(null);
    headerLeftView = null;
    headerRightView.setOnClickListener(null);
    headerRightView = null;

    // The base binding is released last, after this class's own views.
    super.unbind();
  }
}
