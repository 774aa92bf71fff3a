/*
 * Adds the check icon and its tappable area, whose tag carries the row position for the to-do
 * click listener.
 */
package com.tx.txalmanac.adapter;

import android.view.View;
import android.widget.ImageView;

import com.wnl.manac.R;

class RemindTodoViewHolder extends RemindBaseViewHolder {
    final ImageView checkIcon;
    final View iconLayout;

    public RemindTodoViewHolder(View root) {
        super(root);
        checkIcon=root.findViewById(R.id.iv_check);
        iconLayout=root.findViewById(R.id.layout_icon);
    }
}
