/*
 * Assigns RemarkActivity's remark field and sends clicks on the header's right button to
 * RemarkActivity.onClick through a debouncing listener. unbind clears the field, detaches that
 * listener and nulls the stored view. Because the activity reference is cleared first, a second
 * unbind throws IllegalStateException.
 */
package com.tx.txalmanac.activity;

import android.view.View;
import android.widget.EditText;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.wnl.manac.R;

public class RemarkActivity_ViewBinding extends BaseActivity_ViewBinding {
  private RemarkActivity activity;

  /**
   * Kept only so unbind can detach the listener added to the header's right button.
   */
  private View headerRightView;

  public RemarkActivity_ViewBinding(final RemarkActivity target, View source) {
    super(target, source);

    this.activity = target;

    View view;
    target.mEtRemark = Utils.findRequiredViewAsType(source, R.id.et_remark, "field 'mEtRemark'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_header_right, "method 'onClick'");
    headerRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    RemarkActivity target = activity;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    activity = null;

    target.mEtRemark = null;

    headerRightView.setOnClickListener(null);
    headerRightView = null;

    super.unbind();
  }
}
