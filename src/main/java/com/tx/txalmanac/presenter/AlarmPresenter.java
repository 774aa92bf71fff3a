/*
 * Actions on one alarm list, selected by alarmType and status, plus deleting and saving.
 */
package com.tx.txalmanac.presenter;

import com.tx.txalmanac.bean.AlarmBean;
import com.tx.txalmanac.event.ReminderState;

/** 某类提醒列表（或过期列表）的操作。 */
public interface AlarmPresenter {
    void loadAlarms(int alarmType, int status);

    void deleteAlarm(AlarmBean alarm);

    void saveAlarm(ReminderState state);
}
