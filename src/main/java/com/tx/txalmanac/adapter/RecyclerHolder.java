/*
 * Field-only holder with no constructor, so recyclerView stays null until assigned.
 */
package com.tx.txalmanac.adapter;

import android.support.v7.widget.RecyclerView;

/** 日历页列表中嵌套列表的行（提醒、待办）。 */
class RecyclerHolder {
    RecyclerView recyclerView;
}
