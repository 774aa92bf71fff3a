/*
 * Connects an AddScheduleFragment to its inflated layout by giving the start time, end time, rule
 * and repeat layouts each a click listener that passes the tapped view to the fragment's onClick,
 * which branches on the view id. The base binding is built first and released last. The four view
 * fields keep the layouts so unbind can detach their listeners, and target doubles as the bound
 * flag.
 */
package com.tx.txalmanac.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.wnl.manac.R;

public class AddScheduleFragment_ViewBinding extends RemindCommonFragment_ViewBinding {
  private AddScheduleFragment target;

  private View viewStartTime;

  private View viewEndTime;

  private View viewAlarmRule;

  private View viewAlarmRepeat;

  public AddScheduleFragment_ViewBinding(final AddScheduleFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView throws when an id is missing from the layout, so all four layouts must
    // exist in the fragment's layout or binding fails here.
    view = Utils.findRequiredView(source, R.id.layout_start_time, "method 'onClick'");
    viewStartTime = view;
    view.setOnClickListener(new StartTimeClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.layout_end_time, "method 'onClick'");
    viewEndTime = view;
    view.setOnClickListener(new EndTimeClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.layout_alarm_rule, "method 'onClick'");
    viewAlarmRule = view;
    view.setOnClickListener(new AlarmRuleClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.layout_alarm_repeat, "method 'onClick'");
    viewAlarmRepeat = view;
    view.setOnClickListener(new AlarmRepeatClickListener(this, target));
  }

  @Override
  public void unbind() {
    AddScheduleFragment target = this.target;
    // The first unbind nulls target, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each listener is detached before its view field is dropped, so the layouts no longer reach
    // the fragment once unbound.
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

  /**
   * All four listener classes in this binding are the same apart from their names.
   * DebouncingOnClickListener ignores a further click until the current one has been handled, and
   * doClick passes on the layout itself, so onClick can switch on its id.
   */
  private static class StartTimeClickListener extends DebouncingOnClickListener {
    final AddScheduleFragment_ViewBinding binding;

    final AddScheduleFragment target;

    StartTimeClickListener(AddScheduleFragment_ViewBinding binding, AddScheduleFragment target) {
      this.binding = binding;
      this.target = target;
    }

    @Override
    public void doClick(View view) {
      this.target.onClick(view);
    }
  }

  private static class EndTimeClickListener extends DebouncingOnClickListener {
    final AddScheduleFragment_ViewBinding binding;

    final AddScheduleFragment target;

    EndTimeClickListener(AddScheduleFragment_ViewBinding binding, AddScheduleFragment target) {
      this.binding = binding;
      this.target = target;
    }

    @Override
    public void doClick(View view) {
      this.target.onClick(view);
    }
  }

  private static class AlarmRuleClickListener extends DebouncingOnClickListener {
    final AddScheduleFragment_ViewBinding binding;

    final AddScheduleFragment target;

    AlarmRuleClickListener(AddScheduleFragment_ViewBinding binding, AddScheduleFragment target) {
      this.binding = binding;
      this.target = target;
    }

    @Override
    public void doClick(View view) {
      this.target.onClick(view);
    }
  }

  private static class AlarmRepeatClickListener extends DebouncingOnClickListener {
    final AddScheduleFragment_ViewBinding binding;

    final AddScheduleFragment target;

    AlarmRepeatClickListener(AddScheduleFragment_ViewBinding binding, AddScheduleFragment target) {
      this.binding = binding;
      this.target = target;
    }

    @Override
    public void doClick(View view) {
      this.target.onClick(view);
    }
  }
}
