package me.tangke.slidemenu;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for TangKe's me.tangke.slidemenu.SlideMenu: the first child is the content, the next
 * one the primary menu (on the left) and a third one, if any, the secondary menu (on the right),
 * each menu 80% of the width. showMenu slides the content aside to show a menu, showContent slides
 * it back; a tap on the content while a menu is open closes it.
 */
public class SlideMenu extends ViewGroup {

    private float offset;
    private ValueAnimator animator;

    public SlideMenu(Context context) {
        this(context, null);
    }

    public SlideMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setChildrenDrawingOrderEnabled(true);
    }

    /** The content (child 0) is drawn last, over the menus. */
    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        return (i + 1) % childCount;
    }

    private View content() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    private View primaryMenu() {
        return getChildCount() > 1 ? getChildAt(1) : null;
    }

    private View secondaryMenu() {
        return getChildCount() > 2 ? getChildAt(2) : null;
    }

    private int menuWidth() {
        return (int) (getWidth() * 0.8f);
    }

    /** Shows the primary (left) menu, or the secondary (right) one when isSecondary. */
    public void showMenu(boolean isSecondary, boolean animated) {
        View menu = isSecondary ? secondaryMenu() : primaryMenu();
        if (menu == null) {
            return;
        }
        moveTo(isSecondary ? -menuWidth() : menuWidth(), animated);
    }

    /** Slides the content back over the menus. */
    public void showContent(boolean animated) {
        moveTo(0, animated);
    }

    private void moveTo(float target, boolean animated) {
        if (animator != null) {
            animator.cancel();
        }
        if (!animated) {
            setOffset(target);
            return;
        }
        animator = ValueAnimator.ofFloat(offset, target);
        animator.setDuration(250);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Float) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    private void setOffset(float value) {
        offset = value;
        requestLayout();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View content = content();
        if (offset != 0 && content != null && ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            float x = ev.getX();
            return x >= content.getLeft() && x <= content.getRight();
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (offset != 0 && event.getActionMasked() == MotionEvent.ACTION_UP) {
            showContent(true);
        }
        return offset != 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = i == 0 ? width : (int) (width * 0.8f);
            child.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), heightSpec);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        int off = (int) offset;
        View primary = primaryMenu();
        if (primary != null) {
            primary.layout(0, 0, primary.getMeasuredWidth(), height);
            primary.setVisibility(off > 0 ? VISIBLE : INVISIBLE);
        }
        View secondary = secondaryMenu();
        if (secondary != null) {
            secondary.layout(width - secondary.getMeasuredWidth(), 0, width, height);
            secondary.setVisibility(off < 0 ? VISIBLE : INVISIBLE);
        }
        View content = content();
        if (content != null) {
            content.layout(off, 0, off + width, height);
        }
    }
}
