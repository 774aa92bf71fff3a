/*
 * Holds three independent flags for a time picker (hour, minute, show today); each is false until
 * its setter is called, and nothing checks how they combine.
 */
package com.tx.txalmanac.bean;

public class TimePickerConfig {
    private boolean needHour;
    private boolean needMinute;
    private boolean showToday;

    public boolean isNeedHour() {
        return needHour;
    }

    public void setNeedHour(boolean needHour) {
        this.needHour = needHour;
    }

    public boolean isNeedMinute() {
        return needMinute;
    }

    public void setNeedMinute(boolean needMinute) {
        this.needMinute = needMinute;
    }

    public boolean isShowToday() {
        return showToday;
    }

    public void setShowToday(boolean showToday) {
        this.showToday = showToday;
    }

}
