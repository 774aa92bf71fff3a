/*
 * Loads the lunar font from assets once and shares it. A failed load falls back to the default
 * typeface, and that fallback is also cached.
 */
package com.tx.txalmanac.utils;

import android.content.Context;
import android.graphics.Typeface;

/**
 * 农历文字所用的字体（assets/fonts/lunar.ttf），读入一次后共用；读不到时用系统默认字体。
 */
public class TypefaceManager {

    public static final String FONT_PATH = "fonts/lunar.ttf";

    private static TypefaceManager instance;
    private Typeface typeface;

    /**
     * Lazy and synchronized, so the font is read at most once per process.
     */
    public static synchronized TypefaceManager getInstance() {
        if (instance == null) {
            instance = new TypefaceManager();
        }
        return instance;
    }

    public synchronized Typeface getTypeface(Context context) {
        if (typeface == null) {
            try {
                // The application context is used, so the cached font holds no reference to an
                // activity.
                typeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), FONT_PATH);
            } catch (Exception e) {
                // Because DEFAULT is cached, a failed load is not retried later.
                typeface = Typeface.DEFAULT;
            }
        }
        return typeface;
    }
}
