/*
 * Small view helpers: setting visibility on any number of views, reading visibility, placing one
 * compound drawable on a TextView, locating an on-screen list cell for a position, and tuning a
 * RecyclerView. All the visibility aliases go through one private loop that skips a null array and
 * null entries, so a mix of present and absent views is allowed.
 */
package com.dh.commonutilslib;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dh.commonutilslib.enums.DrawablePosition;
import com.dh.commonutilslib.listener.ClickListener;

/**
 * 视图显隐等小工具。所有方法都容忍 null 视图。
 * show/visible/setVisible/showView 设为 VISIBLE；hide/gone/setGone/hideViews 设为 GONE；
 * invisible/setInvisible 设为 INVISIBLE。
 */
public class ViewUtils {

    private static void setVisibility(int visibility, View... views) {
        if (views == null) {
            return;
        }
        for (View v : views) {
            if (v != null) {
                v.setVisibility(visibility);
            }
        }
    }

    public static void visible(View... views) {
        setVisibility(View.VISIBLE, views);
    }

    public static void show(View... views) {
        setVisibility(View.VISIBLE, views);
    }

    public static void setVisible(View... views) {
        setVisibility(View.VISIBLE, views);
    }

    public static void showView(View... views) {
        setVisibility(View.VISIBLE, views);
    }

    public static void gone(View... views) {
        setVisibility(View.GONE, views);
    }

    public static void hide(View... views) {
        setVisibility(View.GONE, views);
    }

    public static void setGone(View... views) {
        setVisibility(View.GONE, views);
    }

    public static void hideViews(View... views) {
        setVisibility(View.GONE, views);
    }

    public static void invisible(View... views) {
        setVisibility(View.INVISIBLE, views);
    }

    public static void setInvisible(View... views) {
        setVisibility(View.INVISIBLE, views);
    }

    /**
     * False for a null view; a GONE view counts as neither visible nor invisible here.
     */
    public static boolean isVisible(View view) {
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    public static boolean isInvisible(View view) {
        return view != null && view.getVisibility() == View.INVISIBLE;
    }

    /**
     * 把 drawableRes 放到 textView 的指定一侧，其余三侧清空。
     */
    public static void setDrawable(Context context, TextView textView, int drawableRes, DrawablePosition position) {
        if (context == null || textView == null) {
            return;
        }
        Drawable d = ContextCompat.getDrawable(context, drawableRes);
        if (d != null) {
            // setCompoundDrawables draws nothing for a drawable without bounds, so its intrinsic
            // size is set first.
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        }
        // Each call sets all four sides, which is what clears the three sides not chosen.
        switch (position) {
            case TOP:
                textView.setCompoundDrawables(null, d, null, null);
                break;
            case RIGHT:
                textView.setCompoundDrawables(null, null, d, null);
                break;
            case BOTTOM:
                textView.setCompoundDrawables(null, null, null, d);
                break;
            case LEFT:
            default:
                textView.setCompoundDrawables(d, null, null, null);
                break;
        }
    }

    /**
     * 找到列表中 position 对应的可见单元视图，并交给 listener.onClick(单元视图, position)。
     * childIndex 为 -1 时按 AdapterView 的首个可见位置换算；否则直接取该下标的子视图。
     * 单元不在屏幕上时不回调。
     */
    public static void animate(ViewGroup list, int position, int childIndex, ClickListener listener) {
        if (list == null || listener == null) {
            return;
        }
        // For example, position 12 with a first visible position of 10 gives index 2. A ViewGroup
        // that is not an AdapterView uses position itself as the child index.
        int index = childIndex;
        if (index < 0) {
            index = position;
            if (list instanceof AdapterView) {
                index = position - ((AdapterView<?>) list).getFirstVisiblePosition();
            }
        }
        // Positions scrolled above or below the visible range give an index outside the children,
        // so the listener is skipped.
        if (index < 0 || index >= list.getChildCount()) {
            return;
        }
        View cell = list.getChildAt(index);
        if (cell != null) {
            listener.onClick(cell, position);
        }
    }

    /**
     * 首页长列表：关闭条目变化动画（整表刷新时不闪烁），固定尺寸，加大缓存。
     */
    public static void setupRecyclerView(RecyclerView recyclerView) {
        if (recyclerView == null) {
            return;
        }
        // A fixed size lets RecyclerView skip a full relayout of itself when adapter contents
        // change.
        recyclerView.setHasFixedSize(true);
        // Keeps up to ten off-screen item views bound, so scrolling back to them needs no rebind.
        recyclerView.setItemViewCacheSize(10);
        RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
        // Only SimpleItemAnimator exposes the change-animation switch; other animators are left as
        // they are.
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }
    }
}
