/*
 * A movement method that handles link taps only. It turns a touch point into a text offset and
 * then looks for ClickableSpans at that offset. Because it never calls the parent class's handler,
 * the text does not scroll or get a selection.
 */
package com.tx.txalmanac.utils;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * 只处理链接点击的 LinkMovementMethod：点到 ClickableSpan 时触发，其余触摸交还 TextView（不滚动、不选中文字）。
 */
public class LinkMovementUtils extends LinkMovementMethod {

    private static LinkMovementUtils instance;

    /**
     * One shared instance, because the class keeps no per-view state.
     */
    public static synchronized LinkMovementUtils getInstance() {
        if (instance == null) {
            instance = new LinkMovementUtils();
        }
        return instance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            // Converts view coordinates into layout coordinates. For example, a touch at x 50 with
            // 10px left padding and no scroll maps to x 40.
            int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
            int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
            Layout layout = widget.getLayout();
            if (layout != null) {
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);
                // An empty range at one offset returns the spans that cover that character. If
                // spans overlap, only the first is clicked.
                ClickableSpan[] links = buffer.getSpans(off, off, ClickableSpan.class);
                if (links.length > 0) {
                    // DOWN on a link returns true so the view keeps receiving the gesture, but the
                    // click fires only on UP.
                    if (action == MotionEvent.ACTION_UP) {
                        links[0].onClick(widget);
                    }
                    return true;
                }
            }
        }
        // Touches away from links, or before a layout exists, are left unconsumed for the TextView
        // and its parents.
        return false;
    }
}
