/*
 * Holds two style resource ids copied from the app's R class; the private constructor blocks
 * instances.
 */
package com.dh.mysharelib;

import com.wnl.manac.R;

/**
 * 分享面板用到的样式：对话框主题与从底部滑入滑出的窗口动画（res/values/libs.xml）。
 */
public final class ShareStyleIds {
    public static final int sharedialogStyle1 = R.style.sharedialogStyle1;
    public static final int PopupMenuAnimation3 = R.style.PopupMenuAnimation3;

    private ShareStyleIds() {
    }
}
