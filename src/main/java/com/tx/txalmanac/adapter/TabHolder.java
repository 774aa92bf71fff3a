/*
 * Field-only holder using the app's own TabLayout view; the field stays null until assigned.
 */
package com.tx.txalmanac.adapter;

import com.tx.txalmanac.view.TabLayout;

/** 日历页列表：运势标签行（今日/明日/本周/本月）。 */
class TabHolder {
    TabLayout tabLayout;
}
