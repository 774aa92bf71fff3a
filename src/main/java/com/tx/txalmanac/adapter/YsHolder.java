/*
 * Shared field set for fortune cards, extended by TodayHolder and WeekHolder, which add one chart
 * view each. There is no constructor and no view lookup, so every field is null until assigned.
 * tvExtraYun may also stay null for good, as its own comment notes.
 */
package com.tx.txalmanac.adapter;

import android.view.View;
import android.widget.TextView;

import com.tx.txalmanac.view.YsRoundView;

/** 运势卡片的公共部分：得分圆环、分项运势、幸运数字/颜色/方位、桃花。 */
class YsHolder {
    YsRoundView ysRoundView;
    View viewLeft;
    View viewMiddle1;
    View viewMiddle2;
    View viewRight;
    View viewTop1;
    View viewTop2;
    View viewTop3;
    View viewBottom1;
    View viewBottom2;
    View viewBottom3;
    TextView tvWorkYun;
    TextView tvLoveYun;
    TextView tvMoneyYun;
    /** 布局中可选的额外运势标签，不存在时为 null。 */
    TextView tvExtraYun;
    TextView tvLuckyColor;
    TextView tvLuckyPosition;
    TextView tvLuckyNumber;
    TextView tvLuckyNumberTitle;
    TextView tvLuckyColorTitle;
    TextView tvLuckyPositionTitle;
    TextView tvLoveTitle;
    TextView tvLoveComment;
    View groupLove;
    TextView tvTime;
}
