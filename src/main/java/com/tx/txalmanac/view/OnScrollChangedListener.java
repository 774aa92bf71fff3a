/*
 * Callback that receives the new and old horizontal and vertical scroll offsets.
 */
package com.tx.txalmanac.view;

/** 滚动位置变化。 */
public interface OnScrollChangedListener {
    void onScrollChanged(int l, int t, int oldl, int oldt);
}
