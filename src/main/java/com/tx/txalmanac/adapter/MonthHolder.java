/*
 * Monthly fortune card holder. It adds a MonthYsView field to YsHolder, and this class never
 * assigns that field.
 */
package com.tx.txalmanac.adapter;

import com.tx.txalmanac.view.MonthYsView;

/** 本月运势卡片。 */
class MonthHolder extends YsHolder {
    MonthYsView monthYsView;
}
