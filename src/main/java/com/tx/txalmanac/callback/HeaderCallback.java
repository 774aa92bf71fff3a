/*
 * The page receives the holder itself, so it can bind the header views directly.
 */
package com.tx.txalmanac.callback;

import com.tx.txalmanac.adapter.HeaderViewHolder;

/** 首页头部（黄历翻页区）创建后交给页面绑定，节气区域点击时回调。 */
public interface HeaderCallback {
    void onHeaderBound(HeaderViewHolder holder);

    void onSolarTermClick();
}
