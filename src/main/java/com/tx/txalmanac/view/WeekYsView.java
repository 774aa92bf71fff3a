/*
 * Draws three rounded vertical bars in fixed colors, each with its value above and its name below,
 * in equal thirds of the width. setData clamps the three scores to 0..100 and redraws. onDraw
 * scales the bar heights to the space left after reserving text rows at the top and bottom. The
 * fields are protected, so subclasses can reuse the paints, names, colors and values.
 */
package com.tx.txalmanac.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** 本周运势：事业、感情、财运三根竖条（0-100），条下是名称。 */
public class WeekYsView extends View {
    /**
     * Index order 0, 1, 2 matches setData's career, love and money arguments and the COLORS
     * entries.
     */
    protected static final String[] NAMES = {"事业", "感情", "财运"};
    protected static final int[] COLORS = {0xFFE35C57, 0xFFCA89FD, 0xFFFFD090};
    protected final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final RectF rect = new RectF();
    protected final int[] values = new int[3];

    public WeekYsView(Context context) {
        this(context, null);
    }

    public WeekYsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(0xFF666666);
        textPaint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setData(int career, int love, int money) {
        values[0] = clamp(career);
        values[1] = clamp(love);
        values[2] = clamp(money);
        invalidate();
    }

    protected static int clamp(int v) {
        return Math.max(0, Math.min(100, v));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // One text row is 1.6 times the text size; one row is reserved above for the value and one
        // below for the name.
        float textH = textPaint.getTextSize() * 1.6f;
        float slot = getWidth() / 3f;
        float barW = slot * 0.3f;
        float maxH = getHeight() - textH * 2;
        for (int i = 0; i < 3; i++) {
            float cx = slot * i + slot / 2;
            // Worked: a height of 200 and 12px text give textH 19.2 and maxH 161.6, so a value of
            // 50 draws an 80.8px bar ending at y 180.8.
            float barH = maxH * values[i] / 100f;
            float bottom = getHeight() - textH;
            rect.set(cx - barW / 2, bottom - barH, cx + barW / 2, bottom);
            barPaint.setColor(COLORS[i]);
            canvas.drawRoundRect(rect, barW / 4, barW / 4, barPaint);
            // The value is drawn half a text size above the bar top; the name's baseline sits a
            // third of a text size above the bottom edge.
            canvas.drawText(String.valueOf(values[i]), cx, bottom - barH - textPaint.getTextSize() / 2, textPaint);
            canvas.drawText(NAMES[i], cx, getHeight() - textPaint.getTextSize() / 3, textPaint);
        }
    }
}
