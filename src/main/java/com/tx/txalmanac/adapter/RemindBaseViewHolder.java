/*
 * Caches the views a reminder row may have: hour, title and time text, a type label block with its
 * icon and text, and a card view. A layout that lacks one of these ids leaves that field null,
 * which is why RemindAdapter3 checks hourText before using it.
 */
package com.tx.txalmanac.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.wj.android.colorcardview.CardView;

import com.wnl.manac.R;

class RemindBaseViewHolder extends RecyclerView.ViewHolder {
    public final TextView hourText;
    public final TextView titleText;
    public final TextView timeText;
    final View typeLayout;
    final TextView typeText;
    final ImageView typeIcon;
    protected final CardView cardView;

    public RemindBaseViewHolder(View root) {
        super(root);
        hourText=root.findViewById(R.id.tv_remind_hour);
        titleText=root.findViewById(R.id.tv_remind_title);
        timeText=root.findViewById(R.id.tv_remind_time);
        typeLayout=root.findViewById(R.id.layout_remind_type);
        typeText=root.findViewById(R.id.tv_remind_type);
        typeIcon=root.findViewById(R.id.iv_remind_type);
        cardView=root.findViewById(R.id.cardView);
    }
}
