/*
 * Binds AddAlarmCategoryActivity's picture and name fields and routes clicks on the picture and on
 * the header's right button to its onClick. unbind clears both fields and both listeners before
 * releasing the base binding.
 */
package com.tx.txalmanac.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.wnl.manac.R;

public class AddAlarmCategoryActivity_ViewBinding extends BaseActivity_ViewBinding {
  private AddAlarmCategoryActivity target;

  private View viewDefaultPic;

  private View viewHeaderRight;

  public AddAlarmCategoryActivity_ViewBinding(AddAlarmCategoryActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // The picture view is both a field and a click target, so it is looked up once and then cast
    // to ImageView for the field.
    view = Utils.findRequiredView(source, R.id.iv_default_pic, "field 'mIvPic' and method 'onClick'");
    target.mIvPic = Utils.castView(view, R.id.iv_default_pic, "field 'mIvPic'", ImageView.class);
    viewDefaultPic = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mEtName = Utils.findRequiredViewAsType(source, R.id.et_input_category, "field 'mEtName'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_header_right, "method 'onClick'");
    viewHeaderRight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AddAlarmCategoryActivity target = this.target;
    // A second unbind call throws, because the target was cleared the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvPic = null;
    target.mEtName = null;

    // Removing the listeners stops the views from holding references back to the activity.
    viewDefaultPic.setOnClickListener(null);
    viewDefaultPic = null;
    viewHeaderRight.setOnClickListener(null);
    viewHeaderRight = null;

    super.unbind();
  }
}
