package com.scwang.smartrefresh.layout.constant;

/**
 * Stand-in for SmartRefreshLayout's com.scwang.smartrefresh.layout.constant.RefreshState.
 */
public enum RefreshState {
    /**
     * The library's enum has more states.
     */
    None,
    PullDownToRefresh,
    ReleaseToRefresh,
    Refreshing,
    RefreshFinish,
    PullUpToLoad,
    ReleaseToLoad,
    Loading,
    LoadFinish
}
