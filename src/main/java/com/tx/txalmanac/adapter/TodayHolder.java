/*
 * Inherits every YsHolder card field and adds only qushiView.
 */
package com.tx.txalmanac.adapter;

import com.tx.txalmanac.view.QushiView;

/** 今日/明日运势卡片（带趋势图）。 */
class TodayHolder extends YsHolder {
    QushiView qushiView;
}
