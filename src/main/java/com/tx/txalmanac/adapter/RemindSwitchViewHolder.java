/*
 * Holds the time and week labels, the on/off switch and the divider of a RecyclerView reminder row
 * that has a toggle. Each is found once by id in the constructor so binding code can use it
 * directly.
 */
package com.tx.txalmanac.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.suke.widget.SwitchButton;
import com.wnl.manac.R;

class RemindSwitchViewHolder extends RecyclerView.ViewHolder {
    /** 时间 */
    final TextView timeText;

    /** 星期 */
    final TextView weekText;

    /** 开关 */
    final SwitchButton switchButton;

    final View divider;

    public RemindSwitchViewHolder(View itemView) {
        super(itemView);
        timeText = (TextView) itemView.findViewById(R.id.tv_remind_time);
        weekText = (TextView) itemView.findViewById(R.id.tv_remind_week);
        switchButton = (SwitchButton) itemView.findViewById(R.id.switchButton);
        divider = itemView.findViewById(R.id.view_line);
    }
}
