/*
 * Passes the calendar list's clicks, scroll requests and main-page requests from the adapter to
 * its host.
 */
package com.tx.txalmanac.callback;

import android.view.View;

/** 日历页列表中的点击（用户行、运势标签、待办标签）和滚动请求。 */
public interface AdapterCallback {
    /** type：用户行为列表项类型，标签行为标签序号。 */
    void onViewClick(View view, int type);

    void scrollToPosition(int firstVisibleItem, int distance);

    void openMainPage();
}
