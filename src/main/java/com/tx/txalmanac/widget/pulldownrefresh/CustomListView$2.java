package com.tx.txalmanac.widget.pulldownrefresh;

import android.animation.ValueAnimator;

class CustomListView$2 implements ValueAnimator.AnimatorUpdateListener {
   
    final CustomListView listView;
    CustomListView$2 (CustomListView listView)
    {
    	this.listView = listView;	
    	
    }
	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		int value = (Integer)animation.getAnimatedValue();	
		// Negative padding hides that many pixels. At headerHeight the header is fully hidden.
		listView.headerView.setPadding(0,-value,0,0);
	}
	
}
