/*
 * Rings an alarm and opens the lock-screen reminder, or stops ringing, depending on the start
 * intent's extras. A plain start parses alarmBean and takes a wake lock keyed by the alarm id. It
 * then starts sound and vibration through the shared AlarmCanceller and posts stopTask to end
 * everything after RING_TIMEOUT. Flag 1 or 2 removes that task and stops the sound at once.
 * ringingId is the state shared between startRing and stopTask, so the timeout releases the wake
 * lock of the alarm rung last.
 */
package com.tx.txalmanac.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.tx.txalmanac.activity.LockScreenActivity;
import com.tx.txalmanac.bean.AlarmBean;
import com.tx.txalmanac.utils.AlarmCanceller;
import com.tx.txalmanac.utils.AlarmUtils;
import com.tx.txalmanac.utils.WakeLock;

/**
 * 闹钟响铃服务。
 * 收到extra alarmBean（JSON文本或对象）时取得唤醒锁、用AlarmCanceller响铃并振动，把闹钟放入AlarmUtils.alarmList，
 * 并打开锁屏提醒页（from=1）；提醒页关闭或稍后提醒时由它调用AlarmCanceller.cancel()并释放唤醒锁。
 * 收到flag=1（取消）或flag=2（停止响铃）时停止响铃。无人处理时一分钟后自动停止并释放唤醒锁。
 */
public class AlarmService extends Service {

    public static final int FLAG_CANCEL = 1;
    public static final int FLAG_STOP_RING = 2;
    /**
     * 60 * 1000 = 60000 ms, one minute.
     */
    static final long RING_TIMEOUT = 60 * 1000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private int ringingId;
    /**
     * Runs on the main looper one minute after the latest ring: it stops sound and vibration,
     * releases the wake lock taken for ringingId and stops the service.
     */
    private final Runnable stopTask = new Runnable() {
        @Override
        public void run() {
            AlarmCanceller.getInstance(AlarmService.this).cancel();
            try {
                WakeLock.release(ringingId);
            } catch (WakeLock.WakeLockException e) {
                e.printStackTrace();
            }
            stopSelf();
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            // A null intent does nothing, and START_NOT_STICKY keeps the system from restarting
            // the service on its own.
            return START_NOT_STICKY;
        }
        int flag = intent.getIntExtra("flag", 0);
        if (flag == FLAG_CANCEL || flag == FLAG_STOP_RING) {
            // The pending timeout is removed first so it cannot fire later and stop a ring started
            // after this stop.
            handler.removeCallbacks(stopTask);
            AlarmCanceller.getInstance(this).cancel();
            stopSelf();
            return START_NOT_STICKY;
        }
        AlarmBean alarmBean = parseAlarm(intent);
        if (alarmBean != null) {
            startRing(alarmBean);
            showLockScreen(alarmBean);
        }
        return START_NOT_STICKY;
    }

    /**
     * extra alarmBean可以是JSON文本（广播接收器发来）或对象
     */
    static AlarmBean parseAlarm(Intent intent) {
        // A String extra is also Serializable, so it comes back here as a String. It then fails
        // the instanceof test and is read again below as JSON.
        Object extra = intent.getSerializableExtra("alarmBean");
        if (extra instanceof AlarmBean) {
            return (AlarmBean) extra;
        }
        String json = intent.getStringExtra("alarmBean");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            // Malformed JSON yields null, and nothing rings for that intent.
            return new Gson().fromJson(json, AlarmBean.class);
        } catch (Exception e) {
            return null;
        }
    }

    private void startRing(AlarmBean alarmBean) {
        ringingId = alarmBean.getId();
        WakeLock.acquire(this, ringingId);
        AlarmCanceller.getInstance(this).ring(alarmBean.getId(), alarmBean.getRingPath(), true);
        // Re-posting restarts the one-minute countdown when a second alarm rings before the first
        // times out.
        handler.removeCallbacks(stopTask);
        handler.postDelayed(stopTask, RING_TIMEOUT);
    }

    private void showLockScreen(AlarmBean alarmBean) {
        // Removing an equal entry first, as judged by AlarmBean.equals, keeps one entry per alarm
        // and moves it to the end of the list.
        AlarmUtils.alarmList.remove(alarmBean);
        AlarmUtils.alarmList.add(alarmBean);
        Intent lock = new Intent(this, LockScreenActivity.class);
        lock.putExtra("alarmBean", alarmBean);
        lock.putExtra("from", 1);
        // Needed when an activity is started from a Service context rather than an Activity.
        lock.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(lock);
        } catch (Exception e) {
            // 后台无法打开页面时，下次打开应用由BaseActivity从alarmList中取出显示
        }
    }

    @Override
    public void onDestroy() {
        // Keeps the timeout from running against a destroyed service.
        handler.removeCallbacks(stopTask);
        super.onDestroy();
    }
}
