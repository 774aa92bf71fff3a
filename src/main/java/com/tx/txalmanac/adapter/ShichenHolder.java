/*
 * Extends BaseHolder and caches the module's nested RecyclerView plus eight text views, each
 * looked up by id once in the constructor. tvYi and tvJi line up with the yi and ji strings of
 * AlmanacCurrentShiChenYJ.Item, and tvShichenName with its shichen field. The class only resolves
 * views; it sets no text and attaches no adapter.
 */
package com.tx.txalmanac.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.wnl.manac.R;

/** 首页“时辰宜忌”模块。 */
class ShichenHolder extends BaseHolder {
    RecyclerView rvShichen;
    TextView tvShichenInfo;
    TextView tvShichenName;
    TextView tvWuxing;
    TextView tvZhiDesc;
    TextView tvYangshengTitle;
    TextView tvQiguan;
    TextView tvYi;
    TextView tvJi;

    ShichenHolder(View itemView) {
        super(itemView);
        rvShichen = itemView.findViewById(R.id.rv_shichen);
        tvShichenInfo = itemView.findViewById(R.id.tv_shichen_info);
        tvShichenName = itemView.findViewById(R.id.tv_shichen_name);
        tvWuxing = itemView.findViewById(R.id.tv_wuxing);
        tvZhiDesc = itemView.findViewById(R.id.tv_zhi_desc);
        tvYangshengTitle = itemView.findViewById(R.id.tv_yangsheng_title);
        tvQiguan = itemView.findViewById(R.id.tv_qiguan);
        tvYi = itemView.findViewById(R.id.tv_yi);
        tvJi = itemView.findViewById(R.id.tv_ji);
    }
}
