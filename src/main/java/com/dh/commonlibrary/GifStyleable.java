/*
 * Holds the GifView attribute array, its indices for the raw GIF source and the paused flag, and
 * the theme attribute used as the default style, so code that reads these attributes refers to one
 * place.
 */
package com.dh.commonlibrary;

import com.wnl.manac.R;

/**
 * GifView 读取的属性：declare-styleable "GifView"（res/values/libs.xml）的数组与下标，以及默认样式属性。
 */
public final class GifStyleable {

    /** 主题里的默认样式属性 */
    public static final int gifViewStyle = R.attr.gifViewStyle;
    /** 属性数组 */
    public static final int[] gifViewAttrs = R.styleable.GifView;
    /** GIF 资源（raw）的下标 */
    public static final int gifRes = R.styleable.GifView_gifSource;
    /** 是否暂停的下标 */
    public static final int gifPaused = R.styleable.GifView_gifPaused;

    private GifStyleable() {
    }
}
