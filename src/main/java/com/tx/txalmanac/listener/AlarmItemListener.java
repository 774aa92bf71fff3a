/*
 * Both steps default to doing nothing, so implementers override only what they need. onAlarmHandle
 * always updates the list before uploading.
 */
package com.tx.txalmanac.listener;

import com.tx.txalmanac.bean.AlarmBean;

/**
 * 提醒条目被处理（开关、完成、编辑、删除）时的回调，handleType 取 RemindHandleType 的值，
 * 或开关状态（1 开 0 关）。
 * 默认实现先更新界面上的列表（updateAlarm），再把改动同步到服务器（uploadAlarm）。
 */
public interface AlarmItemListener {
    default void onAlarmHandle(AlarmBean alarm, int handleType) {
        updateAlarm(alarm, handleType);
        uploadAlarm(alarm, handleType);
    }

    default void updateAlarm(AlarmBean alarm, int handleType) {
    }

    default void uploadAlarm(AlarmBean alarm, int handleType) {
    }
}
