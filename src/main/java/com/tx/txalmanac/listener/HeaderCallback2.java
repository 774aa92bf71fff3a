package com.tx.txalmanac.listener;

/**
 * 列表头部与列表项动作回调：action 表示动作类型，data 携带动作的数据
 * （如 ReminderState、头部 View、提醒 AlarmBean）。
 */
public interface HeaderCallback2 {
    void onAction(int action, Object data);
}
