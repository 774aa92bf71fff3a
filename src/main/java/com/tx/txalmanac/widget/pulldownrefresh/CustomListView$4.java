package com.tx.txalmanac.widget.pulldownrefresh;

import android.animation.ValueAnimator;

class CustomListView$4 implements ValueAnimator.AnimatorUpdateListener {
    final CustomListView listView;

    CustomListView$4(CustomListView listView) {
        this.listView = listView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        int value = (Integer) animation.getAnimatedValue();
        // Hides the header by the animated amount while a cancelled refresh collapses.
        listView.headerView.setPadding(0, -value, 0, 0);
    }
}
