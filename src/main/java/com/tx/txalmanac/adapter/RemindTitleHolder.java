/*
 * Caches the section title text and its add button, both found once by id in the constructor, so
 * rebinding a recycled title only updates them.
 */
package com.tx.txalmanac.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.wnl.manac.R;

/** 提醒总览的分区标题（带新建按钮）。 */
class RemindTitleHolder extends RecyclerView.ViewHolder {
    TextView titleText;
    ImageView addView;

    RemindTitleHolder(View itemView) {
        super(itemView);
        titleText = itemView.findViewById(R.id.titleText);
        addView = itemView.findViewById(R.id.addView);
    }
}
