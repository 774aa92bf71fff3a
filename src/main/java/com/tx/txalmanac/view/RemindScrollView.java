/*
 * Turns horizontal drags anywhere in the frame into a rightward slide of its first child. Down
 * records the start x. Each move shifts the child by the rightward distance and reports progress.
 * Release or cancel either slides the child fully out and reports completion, or animates it back.
 * offset is shared between these events and cleared at the end of each gesture.
 */
package com.tx.txalmanac.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 锁屏提醒的“滑动关闭”：把第一个子视图向右拖，超过一半宽度松手即完成（onScrollFinished），
 * 否则弹回。拖动中回调进度 0..1。
 */
public class RemindScrollView extends FrameLayout {
    public interface OnScrollListener {
        void onScroll(float progress);

        void onScrollFinished(int currentItem);
    }

    private OnScrollListener listener;
    private float downX;
    private float offset;

    public RemindScrollView(Context context) {
        super(context);
    }

    public RemindScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollOnListener(OnScrollListener listener) {
        this.listener = listener;
    }

    private View content() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        View content = content();
        // Kept at least 1, so progress and the halfway test never divide by or compare against a
        // zero width before layout.
        int width = Math.max(1, getWidth());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                // Returning true claims the gesture, so the later move and up events are delivered
                // here.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Leftward drags clamp to 0, so the child never moves left of its rest position.
                offset = Math.max(0, event.getX() - downX);
                if (content != null) {
                    content.setTranslationX(offset);
                }
                if (listener != null) {
                    listener.onScroll(Math.min(1f, offset / width));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Worked: with width 400, a release at offset 250 is past 200, so the child
                // animates to x 400 and onScrollFinished(1) is called; a release at 150 slides it
                // back to 0 with no callback.
                boolean finished = offset > width / 2f;
                if (content != null) {
                    content.animate().translationX(finished ? width : 0).setDuration(200).start();
                }
                offset = 0;
                if (finished && listener != null) {
                    listener.onScrollFinished(1);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
