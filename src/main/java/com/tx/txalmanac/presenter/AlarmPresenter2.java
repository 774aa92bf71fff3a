/*
 * Every method has an empty default, so an implementer overrides only what it needs. loadHolidays
 * takes a date, whether it is current, and a count.
 */
package com.tx.txalmanac.presenter;

import com.tx.txalmanac.bean.AlarmBean;
import com.tx.txalmanac.event.ReminderState;

/**
 * 提醒列表（带日历）的操作。详情页的 Presenter 也实现本接口，但只用到保存，
 * 其余操作在那里没有意义，默认什么都不做。
 */
public interface AlarmPresenter2 {
    default void refresh(boolean showLoading) {
    }

    default void deleteAlarm(AlarmBean alarm) {
    }

    default void saveAlarm(ReminderState state) {
    }

    default void loadHolidays(int year, int month, int day, boolean isCurrent, int count) {
    }
}
