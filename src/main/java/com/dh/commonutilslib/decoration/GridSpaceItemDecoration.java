/*
 * Gives every grid item fixed left, right, top and bottom offsets, adding extra top space to the
 * first row and extra bottom space to the last row. Rows come from the adapter position divided by
 * the GridLayoutManager span count, with 1 used for any other layout manager.
 */
package com.dh.commonutilslib.decoration;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 网格间距：参数依次为 左、上、右、首行额外上边距、下、末行额外下边距（像素）。
 * 首行/末行按 GridLayoutManager 的列数判断。
 */
public class GridSpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int left;
    private final int top;
    private final int right;
    private final int firstRowTop;
    private final int bottom;
    private final int lastRowBottom;

    public GridSpaceItemDecoration(int left, int top, int right, int firstRowTop, int bottom, int lastRowBottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.firstRowTop = firstRowTop;
        this.bottom = bottom;
        this.lastRowBottom = lastRowBottom;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int pos = parent.getChildAdapterPosition(view);
        int spanCount = 1;
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        if (lm instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) lm).getSpanCount();
        }
        // For example, 3 columns and 7 items give lastRow = 6 / 3 = 2, so positions 0 to 2 get
        // firstRowTop and position 6 gets lastRowBottom; an empty adapter makes lastRow 0.
        int count = state.getItemCount();
        // Assumes each item takes one span; items with a larger span size shift the real rows away
        // from this count.
        int row = pos / spanCount;
        int lastRow = count == 0 ? 0 : (count - 1) / spanCount;
        outRect.left = left;
        outRect.right = right;
        outRect.top = top + (row == 0 ? firstRowTop : 0);
        outRect.bottom = bottom + (row == lastRow ? lastRowBottom : 0);
    }
}
