package me.tangke.slidemenu;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for TangKe's me.tangke.slidemenu.SlideMenu: each child takes its role from its
 * layout_role attribute (content, primaryMenu on the left, secondaryMenu on the right), whatever
 * the order it was added in; each menu is 80% of the width. showMenu slides the content aside to show a menu, showContent slides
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

    /** The content is drawn last, over the menus. */
    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        int content = indexOfChild(content());
        if (content < 0) {
            return i;
        }
        return i == childCount - 1 ? content : (i < content ? i : i + 1);
    }

    private View child(int role) {
        for (int i = 0; i < getChildCount(); i++) {
            if (((LayoutParams) getChildAt(i).getLayoutParams()).role == role) {
                return getChildAt(i);
            }
        }
        return null;
    }

    private View content() {
        return child(LayoutParams.ROLE_CONTENT);
    }

    private View primaryMenu() {
        return child(LayoutParams.ROLE_PRIMARY_MENU);
    }

    private View secondaryMenu() {
        return child(LayoutParams.ROLE_SECONDARY_MENU);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        LayoutParams params = new LayoutParams(getContext(), attrs);
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            if ("layout_role".equals(attrs.getAttributeName(i))) {
                params.role = attrs.getAttributeIntValue(i, LayoutParams.ROLE_CONTENT);
            }
        }
        return params;
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    /** A child's place in the menu: its role, the content unless layout_role says otherwise. */
    public static class LayoutParams extends ViewGroup.LayoutParams {
        public static final int ROLE_CONTENT = 0;
        public static final int ROLE_PRIMARY_MENU = 1;
        public static final int ROLE_SECONDARY_MENU = 2;
        public int role = ROLE_CONTENT;

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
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
        // Only a down press that lands on the content while a menu is open is taken over, so that
        // its release can close the menu. No drag gesture opens or moves a menu here, unlike the
        // library's SlideMenu, which slides with the finger.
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
            int w = child == content() ? width : (int) (width * 0.8f);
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
