/*
 * Caches the section's nested RecyclerView, found by id once at construction, for reuse on each
 * rebind.
 */
package com.tx.txalmanac.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.wnl.manac.R;

/** 提醒总览中一个分区的列表。 */
class RemindListHolder extends RecyclerView.ViewHolder {
    RecyclerView recyclerView;

    RemindListHolder(View itemView) {
        super(itemView);
        recyclerView = itemView.findViewById(R.id.recyclerView);
    }
}
