package com.tx.txalmanac.fragment;

import android.view.View;

import butterknife.internal.Utils;

import com.wnl.manac.R;

public class AddScheduleFragment_ViewBinding extends RemindCommonFragment_ViewBinding {
  private AddScheduleFragment target;

  private View viewStartTime;

  private View viewEndTime;

  private View viewAlarmRule;

  private View viewAlarmRepeat;

  /**
   * Routes clicks on start time, end time, alarm rule and alarm repeat to target.onClick. A
   * missing id throws during binding.
   */
  public AddScheduleFragment_ViewBinding(final AddScheduleFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.layout_start_time, "method 'onClick'");
    viewStartTime = view;
    view.setOnClickListener(new AddScheduleFragment_ViewBinding$1(this, target));
    view = Utils.findRequiredView(source, R.id.layout_end_time, "method 'onClick'");
    viewEndTime = view;
    view.setOnClickListener(new AddScheduleFragment_ViewBinding$2(this, target));
    view = Utils.findRequiredView(source, R.id.layout_alarm_rule, "method 'onClick'");
    viewAlarmRule = view;
    view.setOnClickListener(new AddScheduleFragment_ViewBinding$3(this, target));
    view = Utils.findRequiredView(source, R.id.layout_alarm_repeat, "method 'onClick'");
    viewAlarmRepeat = view;
    view.setOnClickListener(new AddScheduleFragment_ViewBinding$4(this, target));
  }

  @Override
  public void unbind() {
    AddScheduleFragment target = this.target;
    // Unbinding twice throws here instead of touching views that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing listeners stops the views from referencing the fragment. The base binding then
    // unbinds its own fields.
    viewStartTime.setOnClickListener(null);
    viewStartTime = null;
    viewEndTime.setOnClickListener(null);
    viewEndTime = null;
    viewAlarmRule.setOnClickListener(null);
    viewAlarmRule = null;
    viewAlarmRepeat.setOnClickListener(null);
    viewAlarmRepeat = null;

    super.unbind();
  }
}
