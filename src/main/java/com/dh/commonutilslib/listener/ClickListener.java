/*
 * Both methods receive the touched view and its list position.
 */
package com.dh.commonutilslib.listener;

import android.view.View;

/**
 * 列表单元的点击/长按回调，带位置。
 */
public interface ClickListener {
    void onClick(View view, int position);

    void onLongClick(View view, int position);
}
