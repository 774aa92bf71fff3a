package com.tx.txalmanac.widget.pulldownrefresh;

/**
 * 下拉刷新接口
 * 
 */
public interface OnRefreshListener {
	/**
	 * 下拉刷新监听器,用以实现自定义刷新事件<BR>
	 */
	public void onRefresh();
}
