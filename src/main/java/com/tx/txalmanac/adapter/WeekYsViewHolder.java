/*
 * Holds the weekly fortune row, looking up its WeekYsView and love Group once when the holder is
 * created.
 */
package com.tx.txalmanac.adapter;

import android.support.constraint.Group;
import android.view.View;

import com.tx.txalmanac.view.WeekYsView;
import com.wnl.manac.R;

/**
 * 每周运势
 */
class WeekYsViewHolder extends AlmanacViewHolder {
    final Group loveGroup;
    WeekYsView weekYsView;

    public WeekYsViewHolder(View itemView) {
        super(itemView);
        weekYsView = itemView.findViewById(R.id.weekYsView);
        loveGroup = itemView.findViewById(R.id.group_love);
    }
}
