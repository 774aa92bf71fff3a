/*
 * Bare ViewHolder wrapping the placeholder view; it resolves no child views.
 */
package com.tx.txalmanac.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/** 提醒总览没有任何提醒时的占位行。 */
class RemindEmptyHolder extends RecyclerView.ViewHolder {
    RemindEmptyHolder(View itemView) {
        super(itemView);
    }
}
