/*
 * The adapter hands over position, date and holder; the host does all the binding.
 */
package com.tx.txalmanac.callback;

import com.tx.txalmanac.adapter.DayMsgViewHolder;

import java.util.Calendar;

/** 每日一言某天没有内容时，由宿主填充这一页（日期、农历与默认文字图片）。 */
public interface EmptyDayBinder {
    void bindEmptyDay(int position, Calendar day, DayMsgViewHolder holder);
}
