/*
 * Holder for the home daily-message module. The constructor looks up the background image,
 * Gregorian and lunar date labels, weekday and message text once, so binding code can set them
 * directly.
 */
package com.tx.txalmanac.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.wnl.manac.R;

/** 首页“每日一言”模块。 */
class DayMessageHolder extends BaseHolder {
    View layoutDayMsg;
    ImageView ivDayMsgBg;
    TextView tvYear;
    TextView tvMonth;
    TextView tvDay;
    TextView tvLunarMonth;
    TextView tvLunarDay;
    TextView tvMessage;
    TextView tvWeek;

    DayMessageHolder(View itemView) {
        // BaseHolder runs first and sets ivMenu. Any id missing from this layout leaves that field
        // null.
        super(itemView);
        layoutDayMsg = itemView.findViewById(R.id.layout_day_msg);
        ivDayMsgBg = itemView.findViewById(R.id.iv_day_msg_bg);
        tvYear = itemView.findViewById(R.id.tv_year);
        tvMonth = itemView.findViewById(R.id.tv_month);
        tvDay = itemView.findViewById(R.id.tv_day);
        tvLunarMonth = itemView.findViewById(R.id.tv_lunar_month);
        tvLunarDay = itemView.findViewById(R.id.tv_lunar_day);
        tvMessage = itemView.findViewById(R.id.tv_message);
        tvWeek = itemView.findViewById(R.id.tv_week);
    }
}
