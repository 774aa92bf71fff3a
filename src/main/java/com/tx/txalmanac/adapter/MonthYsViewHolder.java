/*
 * Extends the almanac row holder with a month chart view and a ConstraintLayout Group for the love
 * section, whose member views can be shown or hidden as one unit.
 */
package com.tx.txalmanac.adapter;

import android.support.constraint.Group;
import android.view.View;

import com.tx.txalmanac.view.MonthYsView;
import com.wnl.manac.R;

class MonthYsViewHolder extends AlmanacViewHolder {
    MonthYsView monthYsView;
    final Group loveGroup;

    public MonthYsViewHolder(View root) {
        super(root);
        monthYsView=root.findViewById(R.id.monthYsView);
        loveGroup=root.findViewById(R.id.group_love);
    }
}
