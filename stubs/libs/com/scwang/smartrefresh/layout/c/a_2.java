package com.scwang.smartrefresh.layout.c;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * Stand-in for SmartRefreshLayout's obfuscated com.scwang.smartrefresh.layout.c.a_2
 * (listener.OnLoadMoreListener): a(layout) = onLoadMore.
 */
public interface a_2 {
    void a(RefreshLayout refreshlayout);
}
