/*
 * Pages that host a recorder implement this; it carries no error detail.
 */
package com.tx.txalmanac.activity;

/**
 * 录音回调：录音启动或进行中失败时通知页面
 */
public interface AudioRecorderCallBack {
    void onRecorderFail();
}
