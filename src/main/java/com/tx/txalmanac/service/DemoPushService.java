/*
 * Does no work of its own: it refuses binding and returns START_STICKY so the system recreates it
 * after it is killed.
 */
package com.tx.txalmanac.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 推送SDK的常驻服务，由PushManager.initialize登记；本身不做事，只让推送进程存活。
 */
public class DemoPushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }
}
