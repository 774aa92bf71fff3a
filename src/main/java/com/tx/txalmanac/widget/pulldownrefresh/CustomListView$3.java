package com.tx.txalmanac.widget.pulldownrefresh;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class CustomListView$3 extends AnimatorListenerAdapter {
	
	final CustomListView listView;
    CustomListView$3 (CustomListView listView)
    {
    	this.listView=listView;
    	
    }
	@Override
	public void onAnimationEnd(Animator animation) {
		// After collapsing, the first row after the header moves to the top.
		listView.setSelection(1);
	}
	
}
