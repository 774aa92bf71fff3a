package com.dh.commonutilslib;

/**
 * 文本着色。
 */
public class SpanUtils {

    /** text 的 [start, end) 段着 color 色。 */
    public static CharSequence colorText(String text, int color, int start, int end) {
        return CommonUtils.getColorSpan(text, color, start, end);
    }
}
