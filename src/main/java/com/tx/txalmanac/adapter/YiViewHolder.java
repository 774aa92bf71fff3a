/*
 * Ties each entry's text view to its YiAdapter, which is fixed at construction.
 */
package com.tx.txalmanac.adapter;

import android.widget.TextView;

/** 宜忌词条。 */
class YiViewHolder {
    final YiAdapter adapter;
    TextView yiText;

    YiViewHolder(YiAdapter adapter) {
        this.adapter = adapter;
    }
}
