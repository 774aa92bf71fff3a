/*
 * Holds the time, week, title, icon and divider views of one RecyclerView reminder row so binding
 * code can set them without looking them up again. Each view is found once by its fixed id in the
 * constructor and is null if the inflated layout lacks that id.
 */
package com.tx.txalmanac.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.wnl.manac.R;

class RemindIconViewHolder extends RecyclerView.ViewHolder {
    /** 时间 */
    final TextView timeText;

    /** 星期 */
    final TextView weekText;

    /** 标题 */
    final TextView titleText;

    /** 图标 */
    final ImageView iconImage;

    final View divider;

    public RemindIconViewHolder(View itemView) {
        super(itemView);
        timeText = (TextView) itemView.findViewById(R.id.tv_remind_time);
        weekText = (TextView) itemView.findViewById(R.id.tv_remind_week);
        titleText = (TextView) itemView.findViewById(R.id.tv_remind_title);
        iconImage = (ImageView) itemView.findViewById(R.id.iv_remind_icon);
        divider = itemView.findViewById(R.id.view_line);
    }
}
