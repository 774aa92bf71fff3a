/*
 * refreshAlarms must be implemented, while onSyncFailed has an empty default.
 */
package com.tx.txalmanac.presenter;

import com.dh.commonlibrary.mvp.BaseView;

/** 提醒与服务器同步完成后刷新页面。 */
public interface AlarmSyncView extends BaseView {
    void refreshAlarms();

    default void onSyncFailed(int code, String msg) {
    }
}
