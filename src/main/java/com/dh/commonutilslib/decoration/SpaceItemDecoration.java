/*
 * Gives every RecyclerView item the same left, right, top and bottom offsets, with firstTop added
 * above adapter position 0 and lastBottom added below the last position of State's item count.
 */
package com.dh.commonutilslib.decoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 条目间距：参数依次为 左、上、右、首行额外上边距、下、末行额外下边距（像素）。
 * 例：(0, top, 0, 0, bottom, 0) 给每个条目上 top、下 bottom 的间距。
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int left;
    private final int top;
    private final int right;
    private final int firstTop;
    private final int bottom;
    private final int lastBottom;

    public SpaceItemDecoration(int left, int top, int right, int firstTop, int bottom, int lastBottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.firstTop = firstTop;
        this.bottom = bottom;
        this.lastBottom = lastBottom;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // This is the adapter position, so the extras follow the data's first and last items. For
        // example, with 10 items, position 0 gets top + firstTop and position 9 gets bottom +
        // lastBottom.
        int pos = parent.getChildAdapterPosition(view);
        int count = state.getItemCount();
        outRect.left = left;
        outRect.right = right;
        outRect.top = top + (pos == 0 ? firstTop : 0);
        outRect.bottom = bottom + (pos == count - 1 ? lastBottom : 0);
    }
}
