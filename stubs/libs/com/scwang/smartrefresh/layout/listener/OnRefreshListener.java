package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * Stand-in for SmartRefreshLayout's com.scwang.smartrefresh.layout.listener.OnRefreshListener.
 */
public interface OnRefreshListener {
    void onRefresh(RefreshLayout refreshlayout);
}
