package com.dh.commonutilslib;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import org.json.JSONArray;

import java.util.ArrayList;

/**
 * 文本着色与 JSON 列表解析。
 */
public class CommonUtils {

    private static int[] clamp(String text, int start, int end) {
        int len = text.length();
        int s = Math.max(0, Math.min(start, len));
        int e = Math.max(s, Math.min(end, len));
        return new int[]{s, e};
    }

    /** text 的 [start, end) 段着 color 色。 */
    public static Spannable getColorSpan(String text, int color, int start, int end) {
        String t = text == null ? "" : text;
        SpannableString span = new SpannableString(t);
        int[] r = clamp(t, start, end);
        span.setSpan(new ForegroundColorSpan(color), r[0], r[1], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /** text 的 [start, end) 段着 color 色、字号 sizePx 像素。 */
    public static Spannable getColorSizeSpan(String text, int color, int sizePx, int start, int end) {
        Spannable span = getColorSpan(text, color, start, end);
        int[] r = clamp(span.toString(), start, end);
        span.setSpan(new AbsoluteSizeSpan(sizePx), r[0], r[1], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    public static <T> ArrayList<T> parseList(JSONArray array, Class<T> cls) {
        return JsonUtils.parseList(array, cls);
    }
}
