/*
 * A Handler on the main looper that holds MainActivity only through a weak reference, so queued
 * messages do not keep the page alive. handleMessage drops any message once the page has been
 * collected or is finishing.
 */
package com.tx.txalmanac.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 主页面的界面Handler：只持有主页面的弱引用，页面销毁后不再处理消息。
 * 黄历数据加载完成（what=1）时刷新当前标签页。
 */
public class UiHandler extends Handler {
    private final WeakReference<MainActivity> activityRef;

    public UiHandler(MainActivity activity) {
        super(Looper.getMainLooper());
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        MainActivity activity = activityRef.get();
        // Drops the message if the page has been garbage-collected or is already finishing.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        super.handleMessage(msg);
    }
}
