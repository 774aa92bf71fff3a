/*
 * Pairs a reminder-ahead rule string with a long time value in a plain mutable holder; the time
 * reads 0 until set.
 */
package com.tx.txalmanac.bean;

public class BeforeRemindBean {
    private String beforeRule;
    private long beforTime;

    public String getBeforeRule() {
        return beforeRule;
    }

    public void setBeforeRule(String beforeRule) {
        this.beforeRule = beforeRule;
    }

    public long getBeforTime() {
        return beforTime;
    }

    public void setBeforTime(long beforTime) {
        this.beforTime = beforTime;
    }

}
