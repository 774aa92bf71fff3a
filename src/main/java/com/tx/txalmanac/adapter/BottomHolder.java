/*
 * Home list footer holder; it adds nothing beyond BaseHolder's menu lookup.
 */
package com.tx.txalmanac.adapter;

import android.view.View;

/** 首页列表底部。 */
class BottomHolder extends BaseHolder {
    BottomHolder(View itemView) {
        super(itemView);
    }
}
