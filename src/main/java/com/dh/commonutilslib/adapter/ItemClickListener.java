/*
 * Click and long-click callbacks used by ItemAdapter, where a long click returning true consumes
 * the event.
 */
package com.dh.commonutilslib.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * ItemAdapter 的条目点击/长按回调。
 */
public interface ItemClickListener {
    void onItemClick(View view, RecyclerView.ViewHolder holder, int position);

    boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position);
}
