/*
 * Receives the chosen tab's position as an int.
 */
package com.tx.txalmanac.callback;

/** 标签被选中。 */
public interface OnTabSelectedListener {
    void onTabSelected(int position);
}
