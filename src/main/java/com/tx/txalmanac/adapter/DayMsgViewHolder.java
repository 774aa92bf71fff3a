/*
 * Plain holder for one page of the daily-message pager. Its public fields cover the date, lunar
 * date, weekday, content and 宜 text plus the page layout and background. The constructor keeps
 * only the DayMsgPagerAdapter, so every view field stays null until it is assigned.
 */
package com.tx.txalmanac.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/** 每日一言翻页中的一页。 */
public class DayMsgViewHolder {
    final DayMsgPagerAdapter adapter;
    public TextView yearText;
    public TextView monthText;
    public TextView dayText;
    public TextView lunarMonthText;
    public TextView lunarDayText;
    public TextView weekText;
    public TextView contentText;
    public TextView yiText;
    public View layoutView;
    public ImageView backgroundImage;

    DayMsgViewHolder(DayMsgPagerAdapter adapter) {
        this.adapter = adapter;
    }
}
