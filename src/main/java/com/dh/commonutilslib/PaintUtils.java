/*
 * Measures text drawn with a Paint: width comes from the paint's advance measurement and height
 * from the tight pixel bounds of the actual glyphs. Null text, and for height also empty text,
 * gives 0.
 */
package com.dh.commonutilslib;

import android.graphics.Paint;
import android.graphics.Rect;

/**
 * 文本测量。
 */
public class PaintUtils {

    public static float getTextWidth(String text, Paint paint) {
        return text == null ? 0f : paint.measureText(text);
    }

    /**
     * Height comes from the glyph bounds of this exact text, so "ace" and "Ag" can measure
     * differently with the same paint.
     */
    public static float getTextHeight(String text, Paint paint) {
        if (text == null || text.length() == 0) {
            return 0f;
        }
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        return bounds.height();
    }
}
