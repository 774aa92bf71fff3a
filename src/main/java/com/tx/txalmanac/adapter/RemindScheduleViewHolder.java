/*
 * Adds the weekday text and its enclosing block, which RemindAdapter3 fills and colours for
 * schedule, anniversary and birthday rows.
 */
package com.tx.txalmanac.adapter;

import android.view.View;
import android.widget.TextView;

import com.wnl.manac.R;

class RemindScheduleViewHolder extends RemindBaseViewHolder {
    final TextView weekText;
    final View weekLayout;

    public RemindScheduleViewHolder(View root) {
        super(root);
        weekText=root.findViewById(R.id.tv_remind_week);
        weekLayout=root.findViewById(R.id.layout);
    }
}
