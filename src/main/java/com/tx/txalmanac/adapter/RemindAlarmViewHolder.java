/*
 * Adds to the base reminder holder the on/off switch and the repeat-days text that RemindAdapter3
 * binds for alarm rows.
 */
package com.tx.txalmanac.adapter;

import android.view.View;
import android.widget.TextView;

import com.suke.widget.SwitchButton;
import com.wnl.manac.R;

class RemindAlarmViewHolder extends RemindBaseViewHolder {
    final SwitchButton alarmSwitch;
    final TextView weeksText;

    public RemindAlarmViewHolder(View root) {
        super(root);
        weeksText = root.findViewById(R.id.tv_remind_weeks);
        alarmSwitch=root.findViewById(R.id.switchButton);
    }
}
