/*
 * Draws a score ring: a full background circle, a clockwise arc from the top for the score's
 * share, the score number and a label in the center, and an optional icon near the top inside the
 * ring. setScore clamps and stores the score and clears the icon. setScoreWithIcon calls setScore
 * first and then decodes the icon, and that order keeps the icon. The arc and score color and the
 * background ring color can be changed, and each setter redraws.
 */
package com.tx.txalmanac.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** 运势得分圆环：外环按得分（0-100）画弧，中间是分数和说明，可带一个小图标。 */
public class YsRoundView extends View {
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int score;
    private String label = "";
    /**
     * Shared by the arc and the score number.
     */
    private int scoreColor = 0xFFE35C57;
    private Bitmap icon;

    public YsRoundView(Context context) {
        this(context, null);
    }

    public YsRoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(6 * density);
        ringPaint.setColor(0xFFFCDDDB);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(6 * density);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setScoreColor(int color) {
        this.scoreColor = color;
        invalidate();
    }

    public void setRingColor(int color) {
        ringPaint.setColor(color);
        invalidate();
    }

    public void setScore(int score, String label) {
        // Clamped to 0..100, so the arc sweep stays within one turn; a null label draws as empty
        // text.
        this.score = Math.max(0, Math.min(100, score));
        this.label = label == null ? "" : label;
        this.icon = null;
        invalidate();
    }

    public void setScoreWithIcon(int score, String label, int iconRes) {
        setScore(score, label);
        // Decoded from resources again on each call.
        this.icon = BitmapFactory.decodeResource(getResources(), iconRes);
        invalidate();
    }

    public int getScore() {
        return score;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = ringPaint.getStrokeWidth();
        // Subtracting one stroke width keeps the ring's outer edge inside the view, because the
        // stroke is centered on the oval. Example: 200×200 at density 2 gives stroke 12, size 188
        // and left 6.
        float size = Math.min(getWidth(), getHeight()) - stroke;
        float left = (getWidth() - size) / 2f;
        float top = (getHeight() - size) / 2f;
        oval.set(left, top, left + size, top + size);
        canvas.drawArc(oval, 0, 360, false, ringPaint);
        arcPaint.setColor(scoreColor);
        // Starts at -90°, the top, and sweeps clockwise; a score of 75 sweeps 270°.
        canvas.drawArc(oval, -90, 360f * score / 100f, false, arcPaint);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        textPaint.setColor(scoreColor);
        // Score text is sized from the ring (size / 3.2); shifting the baseline down by a third of
        // the text size brings the digits near the vertical center.
        textPaint.setTextSize(size / 3.2f);
        canvas.drawText(String.valueOf(score), cx, cy + textPaint.getTextSize() / 3f, textPaint);
        textPaint.setTextSize(size / 8f);
        textPaint.setColor(0xFF999999);
        // The label is smaller and gray and sits lower in the ring.
        canvas.drawText(label, cx, cy + size / 3.2f, textPaint);
        if (icon != null) {
            float iconSize = size / 6f;
            // The icon is a square a sixth of the ring size, centered horizontally, two stroke
            // widths below the ring's top.
            RectF dst = new RectF(cx - iconSize / 2, top + stroke * 2, cx + iconSize / 2, top + stroke * 2 + iconSize);
            canvas.drawBitmap(icon, null, dst, null);
        }
    }
}
