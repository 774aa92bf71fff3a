/*
 * Event that carries one AlarmBean reference; the no-argument constructor leaves it null until
 * setAlarmBean is called.
 */
package com.tx.txalmanac.bean;

public class RemindChangeBgEvent {
    private AlarmBean alarmBean;

    public AlarmBean getAlarmBean() {
        return alarmBean;
    }

    public void setAlarmBean(AlarmBean alarmBean) {
        this.alarmBean = alarmBean;
    }

    public RemindChangeBgEvent() {
    }

    public RemindChangeBgEvent(AlarmBean alarmBean) {
        this.alarmBean = alarmBean;
    }

}
