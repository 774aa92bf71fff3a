/*
 * Draws a trend chart: five evenly spaced horizontal grid lines, then one dot per value, joined by
 * a polyline. setData copies the values and setTomorrow picks the lighter or the stronger color.
 * Both setters redraw, and onDraw reads both for the whole picture.
 */
package com.tx.txalmanac.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** 运势趋势折线（7 个时段的分数，0-100）；明日卡片用浅一些的颜色。 */
public class QushiView extends View {
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    /**
     * Holds its own copy of the values, so later changes to the caller's list do not reach the
     * chart until setData is called again.
     */
    private final List<Integer> data = new ArrayList<>();
    private boolean tomorrow;

    public QushiView(Context context) {
        this(context, null);
    }

    public QushiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2 * density);
        gridPaint.setColor(0xFFDCDDDD);
        gridPaint.setStrokeWidth(density / 2);
    }

    public void setTomorrow(boolean tomorrow) {
        this.tomorrow = tomorrow;
        invalidate();
    }

    public void setData(List<Integer> values) {
        data.clear();
        if (values != null) {
            data.addAll(values);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int color = tomorrow ? 0xFFF0A09C : 0xFFE35C57;
        linePaint.setColor(color);
        dotPaint.setColor(color);
        // A tenth of the height serves as the margin on all four sides of the plot area, which
        // keeps points away from the edges.
        float pad = getHeight() * 0.1f;
        float h = getHeight() - pad * 2;
        for (int i = 0; i <= 4; i++) {
            float y = pad + h * i / 4f;
            canvas.drawLine(0, y, getWidth(), y, gridPaint);
        }
        if (data.isEmpty()) {
            return;
        }
        // Points are spread evenly across the width minus the margins; a single value gets step 0
        // and sits at the left margin.
        float step = data.size() > 1 ? (getWidth() - pad * 2) / (data.size() - 1) : 0;
        path.reset();
        for (int i = 0; i < data.size(); i++) {
            // Null entries count as 0 and values are clamped to 0..100. Example: a view height of
            // 100 gives pad 10 and h 80, so a value of 75 lands at y = 10 + 80 × 0.25 = 30.
            int v = Math.max(0, Math.min(100, data.get(i) == null ? 0 : data.get(i)));
            float x = pad + step * i;
            float y = pad + h * (1 - v / 100f);
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
            // Dot radius is 1.5 times the line width, which is 3dp with the 2dp stroke.
            canvas.drawCircle(x, y, linePaint.getStrokeWidth() * 1.5f, dotPaint);
        }
        // The path is drawn after the loop, so the whole polyline is one stroke laid over the
        // dots.
        canvas.drawPath(path, linePaint);
    }
}
