/*
 * Plain holder for one note row's title, time and layout views. It keeps the AlarmAdapter it was
 * given, and its view fields start out null.
 */
package com.tx.txalmanac.adapter;

import android.view.View;
import android.widget.TextView;

/** 便签条目行。 */
class AlarmChildViewHolder {
    final AlarmAdapter adapter;
    TextView titleText;
    View itemLayout;
    TextView timeText;

    AlarmChildViewHolder(AlarmAdapter adapter) {
        this.adapter = adapter;
    }
}
