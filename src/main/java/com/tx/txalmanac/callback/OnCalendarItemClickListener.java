/*
 * Implementers receive taps and long taps on calendar entries and fortune updates carried as a
 * ReminderState.
 */
package com.tx.txalmanac.callback;

import android.view.View;

import com.tx.txalmanac.bean.CalendarBean;
import com.tx.txalmanac.event.ReminderState;

/** 日历页的宜忌、运势卡片点击。 */
public interface OnCalendarItemClickListener {
    /**
     * Interface fields are implicitly static final; CalendarDelegate opens the yi or ji dialog for
     * 1 and 2 and the fortune page for any other value.
     */
    int type_calendar_yi = 1;
    int type_calendar_ji = 2;
    int type_today = 3;
    int type_tomorrow = 4;
    int type_week = 5;
    int type_month = 6;

    /** type 为上面的常量之一。 */
    void onItemClick(int type);

    void onItemClick(View v, CalendarBean bean);

    void onItemLongClick(View v, CalendarBean bean);

    void onYunshiUpdated(ReminderState state);
}
