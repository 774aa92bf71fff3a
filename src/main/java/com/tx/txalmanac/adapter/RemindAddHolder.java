/*
 * Bare ViewHolder wrapping the add row's view; it resolves no child views.
 */
package com.tx.txalmanac.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/** 分区为空时的“添加”行。 */
class RemindAddHolder extends RecyclerView.ViewHolder {
    RemindAddHolder(View itemView) {
        super(itemView);
    }
}
