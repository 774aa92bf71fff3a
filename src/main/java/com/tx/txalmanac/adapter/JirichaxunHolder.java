/*
 * Holder for the home auspicious-day lookup module. It keeps the category entry and the three
 * shortcut views (jiaqu, kaishi, banjia) as plain Views, all found once in the constructor.
 */
package com.tx.txalmanac.adapter;

import android.view.View;

import com.wnl.manac.R;

/** 首页“吉日查询”模块：类别与常用的嫁娶、开市、搬家。 */
class JirichaxunHolder extends BaseHolder {
    View tvCategory;
    View tvJiaqu;
    View tvKaishi;
    View tvBanjia;

    JirichaxunHolder(View itemView) {
        super(itemView);
        tvCategory = itemView.findViewById(R.id.tv_category);
        tvJiaqu = itemView.findViewById(R.id.tv_jiaqu);
        tvKaishi = itemView.findViewById(R.id.tv_kaishi);
        tvBanjia = itemView.findViewById(R.id.tv_banjia);
    }
}
