package com.tx.txalmanac.fragment;

import android.text.Editable;
import android.text.TextWatcher;

import com.dh.commonutilslib.ToastUtils;

/**
 * 标题输入监听：标题最多20个字，超出部分截掉并提示。
 */
class AddScheduleFragment$1 implements TextWatcher {
  static final int MAX_LENGTH = 20;

  final AddScheduleFragment fragment;

  AddScheduleFragment$1(AddScheduleFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
  }

  @Override
  public void afterTextChanged(Editable s) {
    if (s.length() > MAX_LENGTH) {
      s.delete(MAX_LENGTH, s.length());
      ToastUtils.show(fragment.mContext, "标题最多" + MAX_LENGTH + "个字");
    }
  }
}
