/*
 * Wraps a row view that needs no child lookups, keeping only the root.
 */
package com.tx.txalmanac.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

class EmptyViewHolder extends RecyclerView.ViewHolder {

    public EmptyViewHolder(View root) {
        super(root);
    }
}
