package com.flyco.tablayout.listener;

/**
 * Stand-in for FlycoTabLayout's com.flyco.tablayout.listener.OnTabSelectListener.
 */
public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
