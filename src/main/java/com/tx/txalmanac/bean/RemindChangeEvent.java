/*
 * Event payload with the affected AlarmBean, an int handling type, the sender's class name and an
 * extra string.
 */
package com.tx.txalmanac.bean;

/**
 * 提醒增删改的事件。
 */
public class RemindChangeEvent {
    private AlarmBean alarmBean;
    private int handleType;
    private String fromByClassName;
    private String extra;

    public AlarmBean getAlarmBean() {
        return alarmBean;
    }

    public void setAlarmBean(AlarmBean alarmBean) {
        this.alarmBean = alarmBean;
    }

    public int getHandleType() {
        return handleType;
    }

    public void setHandleType(int handleType) {
        this.handleType = handleType;
    }

    public String getFromByClassName() {
        return fromByClassName;
    }

    public void setFromByClassName(String fromByClassName) {
        this.fromByClassName = fromByClassName;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    /**
     * The no-argument constructor leaves every field at its default: null references and
     * handleType 0.
     */
    public RemindChangeEvent() {
    }

    /**
     * This constructor sets only the alarm; handleType stays 0 and both strings stay null unless
     * they are set afterwards.
     */
    public RemindChangeEvent(AlarmBean alarmBean) {
        this.alarmBean = alarmBean;
    }

}
