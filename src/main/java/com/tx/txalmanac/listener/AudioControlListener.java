/*
 * Single-method interface, so a lambda can serve as the listener.
 */
package com.tx.txalmanac.listener;

import com.tx.txalmanac.bean.AlarmBean;

/** 提醒表单保存完成后通知宿主页面。 */
public interface AudioControlListener {
    void onRemindSaved(AlarmBean alarmBean, boolean isEdit);
}
