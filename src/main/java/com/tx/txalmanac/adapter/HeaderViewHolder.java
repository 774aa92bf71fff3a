/*
 * Holder for the home header: the almanac ViewPager, lunar date, weekday, lunar year and month,
 * day label and value, background and icon images, and an action area. It looks them all up once
 * so binding code can reach them through public fields.
 */
package com.tx.txalmanac.adapter;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.wnl.manac.R;

/** 首页头部：黄历翻页、农历日期、星期、第几周/第几天、星宿与节气。 */
public class HeaderViewHolder extends BaseHolder {
    public ViewPager viewPager;
    public TextView tvLunarDate;
    public TextView tvWeek;
    public TextView tvLunarYear;
    public TextView tvLunarMonth;
    public TextView tvDayLabel;
    public TextView tvDaysValue;
    public ImageView ivHeaderBg;
    public ImageView ivIcon;
    public View layoutHeaderAction;

    public HeaderViewHolder(View itemView) {
        // BaseHolder runs first and sets ivMenu. Any lookup below returns null if the inflated
        // layout lacks that id.
        super(itemView);
        viewPager = itemView.findViewById(R.id.viewPager);
        tvLunarDate = itemView.findViewById(R.id.tv_lunar_date);
        tvWeek = itemView.findViewById(R.id.tv_week);
        tvLunarYear = itemView.findViewById(R.id.tv_lunar_year);
        tvLunarMonth = itemView.findViewById(R.id.tv_lunar_month);
        tvDayLabel = itemView.findViewById(R.id.tv_day_label);
        tvDaysValue = itemView.findViewById(R.id.tv_days_value);
        ivHeaderBg = itemView.findViewById(R.id.iv_header_bg);
        ivIcon = itemView.findViewById(R.id.iv_icon);
        layoutHeaderAction = itemView.findViewById(R.id.layout_header_action);
    }
}
