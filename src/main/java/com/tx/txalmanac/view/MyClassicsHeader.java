/*
 * A pull-to-refresh header that adds nothing to ClassicsHeader. Both constructors pass straight
 * through to it.
 */
package com.tx.txalmanac.view;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.header.ClassicsHeader;

/** “我的”页下拉刷新的头部：经典样式，文字用中文。 */
public class MyClassicsHeader extends ClassicsHeader {

    public MyClassicsHeader(Context context) {
        super(context);
    }

    public MyClassicsHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
