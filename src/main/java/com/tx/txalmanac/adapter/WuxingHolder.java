/*
 * Caches the five text views by id once at construction. They match, name for name, the string
 * fields of DayAlmanacInfo (tianGan, diZhi, nayin, luckyZodiac, xingxiu); this class sets no text
 * on them.
 */
package com.tx.txalmanac.adapter;

import android.view.View;
import android.widget.TextView;

import com.wnl.manac.R;

/** 首页“今日五行”模块。 */
class WuxingHolder extends BaseHolder {
    TextView tvTianGan;
    TextView tvDiZhi;
    TextView tvNayin;
    TextView tvLuckyZodiac;
    TextView tvXingxiu;

    WuxingHolder(View itemView) {
        super(itemView);
        tvTianGan = itemView.findViewById(R.id.tv_tiangan);
        tvDiZhi = itemView.findViewById(R.id.tv_dizhi);
        tvNayin = itemView.findViewById(R.id.tv_nayin);
        tvLuckyZodiac = itemView.findViewById(R.id.tv_lucky_zodiac);
        tvXingxiu = itemView.findViewById(R.id.tv_xingxiu);
    }
}
