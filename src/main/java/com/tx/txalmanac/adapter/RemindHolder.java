/*
 * Extends BaseHolder and caches the nested reminder list and the "more" view, both resolved by id
 * once when the holder is constructed.
 */
package com.tx.txalmanac.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.wnl.manac.R;

/** 首页“我的提醒”模块。 */
class RemindHolder extends BaseHolder {
    RecyclerView rvRemind;
    View tvRemindMore;

    RemindHolder(View itemView) {
        super(itemView);
        rvRemind = itemView.findViewById(R.id.rv_remind);
        tvRemindMore = itemView.findViewById(R.id.tv_remind_more);
    }
}
