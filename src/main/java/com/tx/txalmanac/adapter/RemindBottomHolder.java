/*
 * Bare ViewHolder wrapping the footer view; it resolves no child views.
 */
package com.tx.txalmanac.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/** 提醒总览底部。 */
class RemindBottomHolder extends RecyclerView.ViewHolder {
    RemindBottomHolder(View itemView) {
        super(itemView);
    }
}
