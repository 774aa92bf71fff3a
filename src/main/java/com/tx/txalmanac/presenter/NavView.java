/*
 * Callbacks the bottom navigation presenter uses to update its screen.
 */
package com.tx.txalmanac.presenter;

import com.dh.commonlibrary.mvp.BaseView;

public interface NavView extends BaseView {
    void setTranslucentStatusBar();

    void showUpdateDialog(boolean isForce);

    void showNavBid(int index, Object bean);
}
