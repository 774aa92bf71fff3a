package com.tx.txalmanac.fragment;

import android.view.View;

import butterknife.internal.Utils;

import com.suke.widget.SwitchButton;
import com.wnl.manac.R;

public class AddDaibanFragment_ViewBinding extends RemindCommonFragment_ViewBinding {
  private AddDaibanFragment target;

  private View viewStartTime;

  private View viewEndTime;

  private View viewAlarmRepeat;

  /**
   * Binds the switch field and routes the three layouts' clicks to target.onClick. Each required
   * lookup throws if its id is missing from source.
   */
  public AddDaibanFragment_ViewBinding(final AddDaibanFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.mSwitchButton = Utils.findRequiredViewAsType(source, R.id.switchButton, "field 'mSwitchButton'", SwitchButton.class);
    view = Utils.findRequiredView(source, R.id.layout_start_time, "method 'onClick'");
    viewStartTime = view;
    view.setOnClickListener(new AddDaibanFragment_ViewBinding$1(this, target));
    view = Utils.findRequiredView(source, R.id.layout_end_time, "method 'onClick'");
    viewEndTime = view;
    view.setOnClickListener(new AddDaibanFragment_ViewBinding$2(this, target));
    view = Utils.findRequiredView(source, R.id.layout_alarm_repeat, "method 'onClick'");
    viewAlarmRepeat = view;
    view.setOnClickListener(new AddDaibanFragment_ViewBinding$3(this, target));
  }

  @Override
  public void unbind() {
    AddDaibanFragment target = this.target;
    // A second unbind fails here rather than touching views that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwitchButton = null;

    // Clearing listeners drops each view's hold on the fragment. The base binding unbinds last.
    viewStartTime.setOnClickListener(null);
    viewStartTime = null;
    viewEndTime.setOnClickListener(null);
    viewEndTime = null;
    viewAlarmRepeat.setOnClickListener(null);
    viewAlarmRepeat = null;

    super.unbind();
  }
}
