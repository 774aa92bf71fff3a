package com.tx.txalmanac.widget.pulldownrefresh;

import android.view.View;

class CustomListView$1 implements View.OnClickListener {
	final CustomListView listView;

	CustomListView$1(CustomListView listView) {
		this.listView = listView;
	}

	@Override
	public void onClick(View v) {
		// A footer tap starts loading under the same rules as scrolling to the end. It does
		// nothing while loading or while the header refreshes.
		if (this.listView.loadMoreEnabled) {
			if (this.listView.pullRefreshEnabled) {
				// 1: 正在加载更多, 2: 正在下拉刷新
				if ((this.listView.footerState != 1)
						&& (this.listView.headerState != 2)) {
					this.listView.footerState = 1;
					this.listView.startLoadMore();
				}
			} else if (this.listView.footerState != 1) {
				this.listView.footerState = 1;
				this.listView.startLoadMore();
			}
		}
	}
}
