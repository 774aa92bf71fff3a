/*
 * Listener with three overloaded click and long-click forms, each a default no-op or false, so
 * implementers override only the ones they need. The ViewHolder and CommonViewHolder overloads
 * differ only in holder type, so a caller holding a CommonViewHolder must cast it to reach the
 * broader form.
 */
package com.dh.commonutilslib.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * CommonAdapter 的条目点击/长按回调。
 * 调用方按需实现三种形式之一（按 ViewHolder、按 CommonViewHolder、按数据），其余保持默认空实现；
 * CommonAdapter 每次点击依次调用三种形式，长按时任一形式返回 true 即视为已处理。
 */
public interface OnItemClickListener {

    default void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
    }

    default boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
        return false;
    }

    default void onItemClick(View view, CommonViewHolder holder, int position) {
    }

    default boolean onItemLongClick(View view, CommonViewHolder holder, int position) {
        return false;
    }

    /**
     * data is the list element at position, typed as Object, so implementers cast it to the
     * adapter's item type.
     */
    default void onItemClick(View view, int viewType, Object data, int position) {
    }

    default boolean onItemLongClick(View view, int viewType, Object data, int position) {
        return false;
    }
}
