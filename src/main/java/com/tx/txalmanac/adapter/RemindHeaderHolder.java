/*
 * Caches the header's five entry views, each found once by id in the constructor, so later binding
 * reuses them without searching the view tree again. findViewById returns null for an id the
 * inflated layout lacks, so each field relies on the header layout defining it.
 */
package com.tx.txalmanac.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.wnl.manac.R;

/** 提醒总览的头部：五个新建入口。 */
class RemindHeaderHolder extends RecyclerView.ViewHolder {
    View noteView;
    View anniversaryView;
    View alarmView;
    View birthdayView;
    View scheduleView;

    RemindHeaderHolder(View itemView) {
        super(itemView);
        noteView = itemView.findViewById(R.id.noteView);
        anniversaryView = itemView.findViewById(R.id.anniversaryView);
        alarmView = itemView.findViewById(R.id.alarmView);
        birthdayView = itemView.findViewById(R.id.birthdayView);
        scheduleView = itemView.findViewById(R.id.scheduleView);
    }
}
