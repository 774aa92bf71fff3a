/*
 * Delayed refresh posted by AlmanacDelegate's page listener; it refreshes modules only if no newer
 * page was selected and the pager has not yet gone idle.
 */
package com.tx.txalmanac.delegate;

import com.dh.commonutilslib.LogUtils;

class ShichenRefreshTask implements Runnable {
    final AlmanacDelegate delegate;
    private int position;

    public void setPosition(int position) {
        this.position = position;
    }

    ShichenRefreshTask(AlmanacDelegate delegate) {
        this.delegate = delegate;
        position = 0;
    }

    @Override
    public void run() {
        // Cleared first, so the next page selection can queue a new task whichever branch runs.
        delegate.refreshPending = false;
        if (delegate.pageIndex != position) {
            LogUtils.log("almanac", "两次位置不同");
        } else if (!delegate.scrolled) {
            LogUtils.log("almanac", "已经在idle状态下更新了");
        } else {
            LogUtils.log("almanac", "两次位置相同，更新页面");
            delegate.refreshModules(false);
        }
    }
}
