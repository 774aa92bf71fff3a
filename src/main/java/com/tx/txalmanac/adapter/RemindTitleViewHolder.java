/*
 * Holds the title, date, hour, icon and divider views of a RecyclerView reminder row, found once
 * by id when the holder is created so binding can set them directly. The icon comes from the iv1
 * id rather than the icon id used by the other reminder holders.
 */
package com.tx.txalmanac.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.wnl.manac.R;

class RemindTitleViewHolder extends RecyclerView.ViewHolder {
    /** 标题 */
    final TextView titleText;

    /** 日期 */
    final TextView dateText;

    /** 时间 */
    final TextView hourText;

    /** 图标 */
    final ImageView iconImage;

    final View divider;

    public RemindTitleViewHolder(View itemView) {
        super(itemView);
        titleText = (TextView) itemView.findViewById(R.id.tv_remind_title);
        dateText = (TextView) itemView.findViewById(R.id.tv_time_date);
        hourText = (TextView) itemView.findViewById(R.id.tv_time_hour);
        iconImage = (ImageView) itemView.findViewById(R.id.iv1);
        divider = itemView.findViewById(R.id.view_line);
    }
}
