/*
 * Field-only holder without a constructor, so every field is null until assigned. yiGroup, jiGroup
 * and jieriGroup are containers of child views, not single texts.
 */
package com.tx.txalmanac.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** 日历页列表：当天宜忌、农历、纪年、星期、节气与节日行。 */
class YiJiHolder {
    ViewGroup yiGroup;
    ViewGroup jiGroup;
    TextView tvJinian;
    ViewGroup jieriGroup;
    View viewYiJi;
    TextView tvWeek;
    TextView tvNongli;
    View viewYiClick;
    View viewJiClick;
    TextView tvJieqi;
}
