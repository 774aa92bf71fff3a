package com.tx.txalmanac.widget.pulldownrefresh;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class CustomListView$5 extends AnimatorListenerAdapter {
    final CustomListView listView;

    CustomListView$5(CustomListView listView) {
        this.listView = listView;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Once the header is hidden, the first row after it moves to the top.
        listView.setSelection(1);
    }
}
