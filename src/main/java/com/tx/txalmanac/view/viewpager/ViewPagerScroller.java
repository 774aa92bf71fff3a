/*
 * A Scroller that ignores the duration passed to startScroll and uses its own scrollDuration,
 * which is 500 ms unless set. attachTo puts it into a ViewPager's private scroller field by
 * reflection. After that, scrolls the pager runs through its scroller take that duration.
 */
package com.tx.txalmanac.view.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/** 替换 ViewPager 内部的 Scroller，使代码切页的滑动时长可调。 */
public class ViewPagerScroller extends Scroller {
    private int scrollDuration = 500;

    public ViewPagerScroller(Context context) {
        super(context);
    }

    public ViewPagerScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public void setScrollDuration(int duration) {
        this.scrollDuration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The passed duration is dropped; both overloads route through scrollDuration, so
        // setScrollDuration applies to the next scroll.
        super.startScroll(startX, startY, dx, dy, scrollDuration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, scrollDuration);
    }

    /** 装到 viewPager 上；取不到内部字段时保持原样。 */
    public void attachTo(ViewPager viewPager) {
        try {
            // The field is found by name; if the lookup or the assignment throws, the stack trace
            // is printed and the pager keeps its own scroller.
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(viewPager, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
