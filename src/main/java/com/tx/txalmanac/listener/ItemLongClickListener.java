package com.tx.txalmanac.listener;

/**
 * 列表项长按回调。参数是被长按的条目 View，其 R.id.itemView_tag 标签里存放条目数据。
 */
public interface ItemLongClickListener {
    void onItemLongClick(Object view);
}
