/*
 * Lays children out left to right and wraps to a new row when the next child would pass the padded
 * width, dropping everything after maxRows rows. onMeasure counts rows, sizes the height to the
 * kept rows and records the count in rows. onLayout repeats the same wrapping walk to place the
 * children, so both passes must keep the same spacing and width rules. When the counted rows
 * change, the listener is told on a later message loop turn, after measuring is over.
 */
package com.tx.txalmanac.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 自动换行的容器（宜忌词条），最多显示 maxRows 行；行数变化时回调 RowChangeListener。
 */
public class MyViewGroupLimitRow extends ViewGroup {
    public interface RowChangeListener {
        void onRowChanged();
    }

    /**
     * Default row limit; setMaxRows changes it and requests a new layout so the next measure
     * applies it.
     */
    private int maxRows = 2;
    /**
     * Row count from the last measure pass, exposed by getRows; each pass compares against it to
     * decide whether to notify the listener.
     */
    private int rows;
    private int horizontalSpacing;
    private int verticalSpacing;
    private RowChangeListener rowChangeListener;

    public MyViewGroupLimitRow(Context context) {
        this(context, null);
    }

    public MyViewGroupLimitRow(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // Gaps are fixed at 8dp between items and 6dp between rows, converted to pixels with the
        // screen density.
        horizontalSpacing = (int) (8 * density);
        verticalSpacing = (int) (6 * density);
    }

    public void setRowChangeListener(RowChangeListener listener) {
        this.rowChangeListener = listener;
    }

    public void setMaxRows(int maxRows) {
        this.maxRows = maxRows;
        requestLayout();
    }

    public int getRows() {
        return rows;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int available = width - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int rowHeight = 0;
        int height = 0;
        int rowCount = getChildCount() > 0 ? 1 : 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int cw = child.getMeasuredWidth();
            // A child starts a new row only when the current row already holds something, so a
            // single child wider than the space still gets a row of its own instead of leaving an
            // empty row before it.
            if (x > 0 && x + cw > available) {
                rowCount++;
                height += rowHeight + verticalSpacing;
                x = 0;
                rowHeight = 0;
            }
            // Worked: with 100px available, 8px spacing, three 60px children and maxRows 2, the
            // second child wraps to row 2 at x 0 and the third would open row 3, so the count is
            // capped at 2 and the loop stops. Opening row 3 had already added row 2's height plus
            // one spacing, so subtracting the spacing and zeroing rowHeight leaves exactly the
            // kept rows and the gaps between them.
            if (rowCount > maxRows) {
                rowCount = maxRows;
                height -= verticalSpacing;
                rowHeight = 0;
                break;
            }
            x += cw + horizontalSpacing;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        // Adds the last row's height, which the loop has not counted yet, plus the vertical
        // padding.
        height += rowHeight + getPaddingTop() + getPaddingBottom();
        if (rowCount != rows) {
            rows = rowCount;
            if (rowChangeListener != null) {
                // Posted rather than called, so the listener runs after this measure pass and can
                // change the layout without doing so in the middle of measuring.
                post(new Runnable() {
                    @Override
                    public void run() {
                        rowChangeListener.onRowChanged();
                    }
                });
            }
        }
        // Width takes the whole size offered by the parent; height is the total of the rows,
        // limited by the parent's spec.
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int available = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = getPaddingTop();
        int rowHeight = 0;
        int row = 1;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int cw = child.getMeasuredWidth();
            int ch = child.getMeasuredHeight();
            // Same wrap rule as onMeasure, so the rows placed here match the rows that were
            // counted.
            if (x > 0 && x + cw > available) {
                row++;
                x = 0;
                y += rowHeight + verticalSpacing;
                rowHeight = 0;
            }
            // Children past the row limit are laid out with zero size at the origin, so they take
            // no visible space.
            if (row > maxRows) {
                child.layout(0, 0, 0, 0);
                continue;
            }
            child.layout(getPaddingLeft() + x, y, getPaddingLeft() + x + cw, y + ch);
            x += cw + horizontalSpacing;
            rowHeight = Math.max(rowHeight, ch);
        }
    }
}
