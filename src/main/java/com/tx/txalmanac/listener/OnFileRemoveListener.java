/*
 * Single-method interface. It receives the entry that was just removed.
 */
package com.tx.txalmanac.listener;

import com.tx.txalmanac.bean.FileAddBean;

/** 附件从列表中移除后回调。 */
public interface OnFileRemoveListener {
    void onFileRemove(FileAddBean fileAddBean);
}
