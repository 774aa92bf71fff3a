package com.tx.txalmanac.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Forwards start-time layout clicks to target.onClick. The debouncing base filters rapid repeated
 * clicks.
 */
class AddDaibanFragment_ViewBinding$1 extends DebouncingOnClickListener {
  final AddDaibanFragment_ViewBinding binding;

  final AddDaibanFragment target;

  AddDaibanFragment_ViewBinding$1(AddDaibanFragment_ViewBinding binding, AddDaibanFragment target) {
    this.binding = binding;
    this.target = target;
  }

  @Override
  public void doClick(View view) {
    this.target.onClick(view);
  }
}
