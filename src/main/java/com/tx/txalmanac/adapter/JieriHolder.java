/*
 * Holder for the home holiday module: a nested RecyclerView for the holiday entries and a more
 * view, both looked up once when the row is created.
 */
package com.tx.txalmanac.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.wnl.manac.R;

/** 首页“节假日”模块。 */
class JieriHolder extends BaseHolder {
    RecyclerView rvJieri;
    View tvJieriMore;

    JieriHolder(View itemView) {
        super(itemView);
        rvJieri = itemView.findViewById(R.id.rv_jieri);
        tvJieriMore = itemView.findViewById(R.id.tv_jieri_more);
    }
}
