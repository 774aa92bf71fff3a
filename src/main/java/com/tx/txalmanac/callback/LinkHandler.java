/*
 * onCustomLink gets the context, the tapped item and the parsed Uri, so the handler can route the
 * link.
 */
package com.tx.txalmanac.callback;

import android.content.Context;
import android.net.Uri;

import com.tx.txalmanac.bean.BaseCSItem;

/** 测算条目链接的处理：无效链接，或应用内未识别的 txhl:// 链接。 */
public interface LinkHandler {
    void onInvalidLink();

    void onCustomLink(Context context, BaseCSItem item, Uri uri);
}
