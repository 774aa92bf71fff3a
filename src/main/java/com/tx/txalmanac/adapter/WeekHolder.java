/*
 * Inherits all YsHolder card fields and adds only the weekYsView field.
 */
package com.tx.txalmanac.adapter;

import com.tx.txalmanac.view.WeekYsView;

/** 本周运势卡片。 */
class WeekHolder extends YsHolder {
    WeekYsView weekYsView;
}
