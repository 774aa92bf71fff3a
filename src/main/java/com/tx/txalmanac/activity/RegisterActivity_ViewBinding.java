/*
 * Connects RegisterActivity to its layout. The phone field, the code field and the get-code label
 * are assigned to the activity's fields. Three views (get code, register, privacy) forward clicks
 * to the activity's single onClick(View), which receives the clicked view. unbind reverses this:
 * it nulls the fields, detaches each listener and throws if called a second time.
 */
package com.tx.txalmanac.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.wnl.manac.R;

public class RegisterActivity_ViewBinding extends BaseActivity_ViewBinding {
  private RegisterActivity activity;

  /**
   * This and the two view fields below are kept only so unbind can remove the listeners added to
   * them.
   */
  private View getCodeView;

  private View registerView;

  private View privacyView;

  public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
    super(target, source);

    this.activity = target;

    View view;
    target.mEtPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'mEtPhone'", EditText.class);
    target.mEtCode = Utils.findRequiredViewAsType(source, R.id.et_verify_code, "field 'mEtCode'", EditText.class);
    // This view is both stored in mTvGetCode and given a listener, so it is looked up once and
    // then type-checked by castView.
    view = Utils.findRequiredView(source, R.id.tv_get_verify_code, "field 'mTvGetCode' and method 'onClick'");
    target.mTvGetCode = Utils.castView(view, R.id.tv_get_verify_code, "field 'mTvGetCode'", TextView.class);
    getCodeView = view;
    // The debouncing listener ignores a second click that comes before the first has been handled,
    // so a double tap does not call onClick twice in a row.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The register and privacy views are not stored on the activity; only their click listeners
    // are bound.
    view = Utils.findRequiredView(source, R.id.tv_register, "method 'onClick'");
    registerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_user_privacy, "method 'onClick'");
    privacyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    RegisterActivity target = activity;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    activity = null;

    target.mEtPhone = null;
    target.mEtCode = null;
    target.mTvGetCode = null;

    // Removing the listeners drops the anonymous classes that hold the target activity.
    getCodeView.setOnClickListener(null);
    getCodeView = null;
    registerView.setOnClickListener(null);
    registerView = null;
    privacyView.setOnClickListener(null);
    privacyView = null;

    super.unbind();
  }
}
