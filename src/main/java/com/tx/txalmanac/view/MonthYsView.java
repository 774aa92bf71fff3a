/*
 * Draws three horizontal bars, reusing the paints, rect, names, colours and values from
 * WeekYsView.
 */
package com.tx.txalmanac.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

/** 本月运势：事业、感情、财运三根横条（0-100），左边是名称，右边是分数。 */
public class MonthYsView extends WeekYsView {

    public MonthYsView(Context context) {
        this(context, null);
    }

    public MonthYsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The height is split into three equal slots. Each bar is 40% of its slot, centred on the
        // slot's middle.
        float slot = getHeight() / 3f;
        float barH = slot * 0.4f;
        float nameW = textPaint.getTextSize() * 3;
        float scoreW = textPaint.getTextSize() * 2.5f;
        // The name column is 3 text heights wide and the score column 2.5. For example, width 600
        // and text size 30 leave 600 − 90 − 75 = 435 px for bars.
        float maxW = getWidth() - nameW - scoreW;
        for (int i = 0; i < 3; i++) {
            float cy = slot * i + slot / 2;
            textPaint.setTextAlign(Paint.Align.LEFT);
            // Adding a third of the text size to the centre line lowers the baseline, so the text
            // sits roughly centred on the bar.
            canvas.drawText(NAMES[i], 0, cy + textPaint.getTextSize() / 3, textPaint);
            // The bar width scales linearly. Continuing the example, a value of 80 draws 435 × 80
            // / 100 = 348 px.
            float w = maxW * values[i] / 100f;
            rect.set(nameW, cy - barH / 2, nameW + w, cy + barH / 2);
            barPaint.setColor(COLORS[i]);
            canvas.drawRoundRect(rect, barH / 2, barH / 2, barPaint);
            canvas.drawText(String.valueOf(values[i]), nameW + w + textPaint.getTextSize() / 2, cy + textPaint.getTextSize() / 3, textPaint);
        }
        // The shared text paint is set back to centered alignment after the loop switched it to
        // LEFT.
        textPaint.setTextAlign(Paint.Align.CENTER);
    }
}
