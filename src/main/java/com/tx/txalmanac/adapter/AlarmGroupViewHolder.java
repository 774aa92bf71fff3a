/*
 * Plain holder for a date group row's title and divider views. It keeps the AlarmAdapter it was
 * given, and its view fields start out null.
 */
package com.tx.txalmanac.adapter;

import android.view.View;
import android.widget.TextView;

/** 便签分组（日期）行。 */
class AlarmGroupViewHolder {
    final AlarmAdapter adapter;
    TextView titleText;
    View dividerView;

    AlarmGroupViewHolder(AlarmAdapter adapter) {
        this.adapter = adapter;
    }
}
