/*
 * Keeps a static map from alarm id to a partial wake lock. acquire and release are synchronized on
 * the class, so calls from different threads see the same map.
 */
package com.tx.txalmanac.utils;

import android.content.Context;
import android.os.PowerManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 响铃期间为每条提醒持有的唤醒锁（以提醒 id 区分）。
 */
public class WakeLock {

    private static final Map<Integer, PowerManager.WakeLock> LOCKS = new HashMap<>();

    /** 释放不存在的锁时抛出。 */
    public static class WakeLockException extends Exception {
        public WakeLockException(String message) {
            super(message);
        }
    }

    /** 为提醒取得唤醒锁（最长 10 分钟）；已持有时不重复取得。 */
    public static synchronized void acquire(Context context, int alarmId) {
        // An entry stays in the map until release(), even after the timeout has already freed the
        // lock. Until then, acquire for that id does nothing.
        if (LOCKS.containsKey(alarmId)) {
            return;
        }
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (pm == null) {
            return;
        }
        // The tag includes the id. For example, alarm 7 gets the tag txalmanac:alarm7.
        PowerManager.WakeLock lock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "txalmanac:alarm" + alarmId);
        // The timeout is 10 × 60 × 1000 = 600000 ms, after which the system drops the lock.
        lock.acquire(10 * 60 * 1000L);
        LOCKS.put(alarmId, lock);
    }

    public static synchronized void release(int alarmId) throws WakeLockException {
        // The entry is removed before the check, so a second release for the same id throws.
        PowerManager.WakeLock lock = LOCKS.remove(alarmId);
        if (lock == null) {
            throw new WakeLockException("没有为提醒 " + alarmId + " 持有唤醒锁");
        }
        // After the timeout the lock may no longer be held, so release() is called only while it
        // still is.
        if (lock.isHeld()) {
            lock.release();
        }
    }
}
