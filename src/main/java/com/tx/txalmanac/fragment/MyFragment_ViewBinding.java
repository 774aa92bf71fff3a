/*
 * Connects MyFragment's annotated fields and its click handler to views in the inflated layout,
 * and undoes that on unbind. The constructor looks up each required view by id and casts it where
 * the field needs a typed view. It gives five clickable views a debouncing listener that forwards
 * to target.onClick, and keeps references to those views so unbind can detach the listeners.
 * unbind clears the target first, so a second call throws, then nulls the fields, removes the
 * listeners and lets the base class clear its own bindings.
 */
package com.tx.txalmanac.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.wnl.manac.R;

public class MyFragment_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * Set to null by unbind; a null value marks the bindings as already cleared.
   */
  private MyFragment target;

  /**
   * Views that hold click listeners, kept only so unbind can remove those listeners.
   */
  private View avatarView;
  private View adView;
  private View editSignatureView;
  private View settingView;
  private View userInfoView;

  public MyFragment_ViewBinding(final MyFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Fails if the id is missing from the layout; the description string names the field and
    // method in that error.
    view = Utils.findRequiredView(source, R.id.iv_avatar, "field 'mIvAvatar' and method 'onClick'");
    target.mIvAvatar = Utils.castView(view, R.id.iv_avatar, "field 'mIvAvatar'", ImageView.class);
    avatarView = view;
    // DebouncingOnClickListener filters rapid repeat clicks before forwarding to onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTvUsername = Utils.findRequiredViewAsType(source, R.id.tv_username, "field 'mTvUsername'", TextView.class);
    target.mSmartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.smartRefresh, "field 'mSmartRefreshLayout'", SmartRefreshLayout.class);
    target.mRv = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRv'", RecyclerView.class);
    target.mViewStatusBarPlace = Utils.findRequiredView(source, R.id.view_status_bar_place, "field 'mViewStatusBarPlace'");
    view = Utils.findRequiredView(source, R.id.iv_ad, "field 'mIvAd' and method 'onClick'");
    target.mIvAd = Utils.castView(view, R.id.iv_ad, "field 'mIvAd'", ImageView.class);
    adView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mEtSignature = Utils.findRequiredViewAsType(source, R.id.et_signature, "field 'mEtSignature'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_edit_signature, "field 'mIvEdit' and method 'onClick'");
    target.mIvEdit = Utils.castView(view, R.id.iv_edit_signature, "field 'mIvEdit'", ImageView.class);
    editSignatureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mRvHeader = Utils.findRequiredViewAsType(source, R.id.recyclerView1, "field 'mRvHeader'", RecyclerView.class);
    // Settings and the user-info area have no field, only the click binding.
    view = Utils.findRequiredView(source, R.id.iv_setting, "method 'onClick'");
    settingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_user_info, "method 'onClick'");
    userInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MyFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvAvatar = null;
    target.mTvUsername = null;
    target.mSmartRefreshLayout = null;
    target.mRv = null;
    target.mViewStatusBarPlace = null;
    target.mIvAd = null;
    target.mEtSignature = null;
    target.mIvEdit = null;
    target.mRvHeader = null;

    // Removing the listeners means these views no longer reach the fragment after unbind.
    avatarView.setOnClickListener(null);
    avatarView = null;
    adView.setOnClickListener(null);
    adView = null;
    editSignatureView.setOnClickListener(null);
    editSignatureView = null;
    settingView.setOnClickListener(null);
    settingView = null;
    userInfoView.setOnClickListener(null);
    userInfoView = null;

    // Base-class unbinding runs last, after this class has cleared its own fields and listeners.
    super.unbind();
  }
}
