package com.tx.txalmanac.widget.pulldownrefresh;

/**
*上拉加载更多监听
*/  
public interface OnLoadMoreListener {  

    /**
     * 上拉加载更多监听器,用以实现自定义加载事件<BR>
     */
    public void onLoadMore();
	
}
