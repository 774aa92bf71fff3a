/*
 * Connects an AddDaibanFragment to its inflated layout: the SwitchButton is stored in the
 * fragment's mSwitchButton, and the start time, end time and repeat layouts each get a click
 * listener that passes the tapped view to the fragment's onClick. The base binding is built first
 * and released last, so its bindings exist before these and outlive them. The three view fields
 * keep the clickable layouts so unbind can detach their listeners, and target doubles as the bound
 * flag.
 */
package com.tx.txalmanac.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.suke.widget.SwitchButton;
import com.wnl.manac.R;

public class AddDaibanFragment_ViewBinding extends RemindCommonFragment_ViewBinding {
  private AddDaibanFragment target;

  private View viewStartTime;

  private View viewEndTime;

  private View viewAlarmRepeat;

  public AddDaibanFragment_ViewBinding(final AddDaibanFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredViewAsType throws when the layout lacks switchButton or it is not a
    // SwitchButton, so a mismatched layout fails at bind time rather than on first use.
    target.mSwitchButton = Utils.findRequiredViewAsType(source, R.id.switchButton, "field 'mSwitchButton'", SwitchButton.class);
    view = Utils.findRequiredView(source, R.id.layout_start_time, "method 'onClick'");
    viewStartTime = view;
    view.setOnClickListener(new StartTimeClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.layout_end_time, "method 'onClick'");
    viewEndTime = view;
    view.setOnClickListener(new EndTimeClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.layout_alarm_repeat, "method 'onClick'");
    viewAlarmRepeat = view;
    view.setOnClickListener(new AlarmRepeatClickListener(this, target));
  }

  @Override
  public void unbind() {
    AddDaibanFragment target = this.target;
    // A null target means unbind already ran, so a second call throws here instead of touching
    // views that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwitchButton = null;

    viewStartTime.setOnClickListener(null);
    viewStartTime = null;
    viewEndTime.setOnClickListener(null);
    viewEndTime = null;
    viewAlarmRepeat.setOnClickListener(null);
    viewAlarmRepeat = null;

    super.unbind();
  }

  /**
   * DebouncingOnClickListener ignores a further click until the current one has been handled. All
   * three listener classes in this binding have this same shape and differ only in the layout they
   * are attached to.
   */
  private static class StartTimeClickListener extends DebouncingOnClickListener {
    final AddDaibanFragment_ViewBinding binding;

    final AddDaibanFragment target;

    StartTimeClickListener(AddDaibanFragment_ViewBinding binding, AddDaibanFragment target) {
      this.binding = binding;
      this.target = target;
    }

    @Override
    public void doClick(View view) {
      this.target.onClick(view);
    }
  }

  private static class EndTimeClickListener extends DebouncingOnClickListener {
    final AddDaibanFragment_ViewBinding binding;

    final AddDaibanFragment target;

    EndTimeClickListener(AddDaibanFragment_ViewBinding binding, AddDaibanFragment target) {
      this.binding = binding;
      this.target = target;
    }

    @Override
    public void doClick(View view) {
      this.target.onClick(view);
    }
  }

  private static class AlarmRepeatClickListener extends DebouncingOnClickListener {
    final AddDaibanFragment_ViewBinding binding;

    final AddDaibanFragment target;

    AlarmRepeatClickListener(AddDaibanFragment_ViewBinding binding, AddDaibanFragment target) {
      this.binding = binding;
      this.target = target;
    }

    @Override
    public void doClick(View view) {
      this.target.onClick(view);
    }
  }
}
