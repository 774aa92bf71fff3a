/*
 * Extends ScrollView only to forward each scroll position change to one optional listener, which
 * the hosting page sets through setOnScrollChangedListener.
 */
package com.tx.txalmanac.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/** 可监听滚动位置的 ScrollView（详情页据此渐变标题栏）。 */
public class MyScrollView extends ScrollView {
    private OnScrollChangedListener onScrollChangedListener;

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        this.onScrollChangedListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // super runs first, so the view's own scroll handling is done before the listener sees the
        // new and old offsets; with no listener set, scrolling works as usual.
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollChangedListener != null) {
            onScrollChangedListener.onScrollChanged(l, t, oldl, oldt);
        }
    }
}
