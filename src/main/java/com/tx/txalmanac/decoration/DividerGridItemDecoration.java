/*
 * Gives each cell left and right offsets based on its column, so every column loses the same width
 * to dividers, and a bottom offset of one divider. It then paints a bottom strip and a right strip
 * beside each visible child in a single colour. The span count is read from the layout manager on
 * every call, so a span change takes effect on the next layout.
 */
package com.tx.txalmanac.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws dividers of the given width and colour between the cells of a grid.
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {

    private final int dividerSize;
    private final Paint paint = new Paint();

    public DividerGridItemDecoration(Context context, int dividerSize, int colorRes) {
        this.dividerSize = dividerSize;
        paint.setColor(ContextCompat.getColor(context, colorRes));
    }

    /**
     * Falls back to one column for any layout manager that is not a GridLayoutManager, so the
     * offset math then treats the list as a single column.
     */
    private int spanCount(RecyclerView parent) {
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        return manager instanceof GridLayoutManager ? ((GridLayoutManager) manager).getSpanCount() : 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int span = spanCount(parent);
        int position = parent.getChildAdapterPosition(view);
        int column = position % span;
        // Integer division splits dividerSize so each cell loses the same width. Example with size
        // 9 and 3 columns: column 0 gets left 0 and right 6, column 1 gets 3 and 3, and column 2
        // gets 6 and 0, so each cell gives up 6 and each gap between neighbours is 6+3=9.
        outRect.set(column * dividerSize / span, 0, dividerSize - (column + 1) * dividerSize / span, dividerSize);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The bottom strip runs dividerSize past the child's right edge so it meets the right
            // strip at the corner.
            c.drawRect(child.getLeft(), child.getBottom(), child.getRight() + dividerSize,
                    child.getBottom() + dividerSize, paint);
            c.drawRect(child.getRight(), child.getTop(), child.getRight() + dividerSize,
                    child.getBottom(), paint);
        }
    }
}
