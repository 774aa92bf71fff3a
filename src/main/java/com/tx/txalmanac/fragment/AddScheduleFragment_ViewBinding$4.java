package com.tx.txalmanac.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Forwards alarm-repeat layout clicks to target.onClick. The debouncing base filters rapid
 * repeated clicks.
 */
class AddScheduleFragment_ViewBinding$4 extends DebouncingOnClickListener {
  final AddScheduleFragment_ViewBinding binding;

  final AddScheduleFragment target;

  AddScheduleFragment_ViewBinding$4(AddScheduleFragment_ViewBinding binding, AddScheduleFragment target) {
    this.binding = binding;
    this.target = target;
  }

  @Override
  public void doClick(View view) {
    this.target.onClick(view);
  }
}
