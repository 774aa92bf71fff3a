/*
 * Draws three phase-shifted sine waves that animate while a self-reposting runnable advances the
 * phase every 30 ms. running gates that loop. startAnim sets full amplitude and posts the runnable
 * once. pauseAnim removes the runnable and keeps the current shape, and stopAnim also sets
 * amplitude to 0, so the next draw shows flat lines. Detaching from the window pauses the loop so
 * it stops posting.
 */
package com.tx.txalmanac.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/** 录音时的声波动画：startAnim 开始，pauseAnim 暂停在当前相位，stopAnim 停止并拉平。 */
public class SiriView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private float phase;
    private float amplitude;
    private boolean running;

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            // Checked on each tick, so a tick already queued at pause time ends the loop instead
            // of reposting.
            if (!running) {
                return;
            }
            // Advances 0.25 radian per 30 ms tick.
            phase += 0.25f;
            invalidate();
            postDelayed(this, 30);
        }
    };

    public SiriView(Context context) {
        this(context, null);
    }

    public SiriView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
        paint.setColor(0xFFE35C57);
    }

    public void startAnim() {
        amplitude = 1f;
        // The guard keeps a second call from posting another ticker, which would double the speed;
        // amplitude is still reset to full.
        if (!running) {
            running = true;
            post(ticker);
        }
    }

    public void pauseAnim() {
        running = false;
        removeCallbacks(ticker);
    }

    public void stopAnim() {
        pauseAnim();
        amplitude = 0f;
        invalidate();
    }

    public boolean isRunning() {
        return running;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        pauseAnim();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        float mid = getHeight() / 2f;
        // Peak swing is 80% of half the height, scaled by amplitude, so an amplitude of 0 draws
        // straight lines.
        float maxA = getHeight() / 2f * 0.8f * amplitude;
        for (int line = 0; line < 3; line++) {
            path.reset();
            float scale = 1f - line * 0.3f;
            paint.setAlpha(255 - line * 70);
            for (int x = 0; x <= w; x += 4) {
                float t = (float) x / Math.max(1, w);
                // sin(πt) is 0 at both ends and 1 in the middle, so the waves taper to the
                // centerline at the edges; the inner sine covers two full periods across the
                // width, sampled every 4 pixels.
                float envelope = (float) Math.sin(Math.PI * t);
                float y = mid + (float) Math.sin(t * 4 * Math.PI + phase + line) * maxA * scale * envelope;
                if (x == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            canvas.drawPath(path, paint);
        }
    }
}
