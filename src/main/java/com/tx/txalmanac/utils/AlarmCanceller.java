/*
 * Owns the one MediaPlayer and Vibrator used for reminder ringing, as a process-wide singleton
 * holding the application context. ring always calls cancel first, so at most one alarm sounds and
 * ringingAlarmId names it. cancel(int) uses that id to stop only the matching alarm, then removes
 * the notification posted under the same id. cancelAlarm also rebuilds each possible broadcast
 * PendingIntent for the id and cancels any that exist. The ringing methods are synchronized on the
 * instance, so a stop on one thread cannot interleave with a ring on another.
 */
package com.tx.txalmanac.utils;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.text.TextUtils;

import com.tx.txalmanac.receiver.CommonReceiver;

/**
 * 提醒的响铃与取消：播放闹钟铃声并振动（ring），停止响铃与振动（cancel），取消某条提醒的通知与已排的定时
 * （cancel(int) / cancelAlarm(int)）。定时以提醒 id 为请求码发往 CommonReceiver，与 AlarmUtils 一致。
 */
public class AlarmCanceller {

    /** 提醒定时所用的广播动作（与 AlarmUtils、CommonReceiver 一致）。 */
    private static final String[] ALARM_ACTIONS = {"com.tx.txalmanac.richeng", "com.tx.txalmanac.jinianri",
            "com.tx.txalmanac.birthday", "com.tx.txalmanac.daiban", "com.tx.txalmanac_alarmclock",
            "com.tx.txalmanac.clockhold"};

    private static AlarmCanceller instance;

    private final Context context;
    private MediaPlayer player;
    private Vibrator vibrator;
    /**
     * -1 means nothing is ringing; cancel resets it to -1.
     */
    private int ringingAlarmId = -1;

    private AlarmCanceller(Context context) {
        // Keeping the application context means the singleton never holds on to an Activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized AlarmCanceller getInstance(Context context) {
        if (instance == null) {
            instance = new AlarmCanceller(context);
        }
        return instance;
    }

    /** 系统默认闹钟铃声的地址，没有时为空串。 */
    public static String getDefaultRingPath(Context context) {
        // Tries the user's chosen alarm tone first, then the system default alarm URI; if both are
        // null the result is "".
        Uri uri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM);
        if (uri == null) {
            uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
        }
        return uri == null ? "" : uri.toString();
    }

    /** 为某条提醒响铃（ringPath 为空时用默认闹钟铃声），可同时振动。 */
    public synchronized void ring(int alarmId, String ringPath, boolean vibrate) {
        cancel();
        ringingAlarmId = alarmId;
        try {
            // If both the given path and the default are empty, no player is created, but
            // vibration below still runs.
            String path = TextUtils.isEmpty(ringPath) ? getDefaultRingPath(context) : ringPath;
            if (!TextUtils.isEmpty(path)) {
                player = new MediaPlayer();
                if (Build.VERSION.SDK_INT >= 21) {
                    // On API 21+, USAGE_ALARM plays through the alarm stream; older devices use
                    // the player's default stream.
                    player.setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_ALARM).build());
                }
                if (path.startsWith("/")) {
                    player.setDataSource(path);
                } else {
                    player.setDataSource(context, Uri.parse(path));
                }
                player.setLooping(true);
                player.prepare();
                player.start();
            }
        } catch (Exception e) {
            // Any failure while setting up or preparing leaves player null, so isRinging then
            // reflects only vibration.
            releasePlayer();
        }
        if (vibrate) {
            vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                // Pattern: wait 500 ms, vibrate 1000 ms, then repeat from index 0 until cancel is
                // called.
                vibrator.vibrate(new long[]{500, 1000}, 0);
            }
        }
    }

    /** 是否正在响铃。 */
    public synchronized boolean isRinging() {
        return player != null || vibrator != null;
    }

    /** 停止响铃与振动。 */
    public synchronized void cancel() {
        releasePlayer();
        if (vibrator != null) {
            vibrator.cancel();
            vibrator = null;
        }
        ringingAlarmId = -1;
    }

    /** 取消某条提醒：它在响则停下，并撤掉它的通知。 */
    public synchronized void cancel(int alarmId) {
        // If another alarm is ringing it is left alone; only this alarm's notification is removed.
        if (ringingAlarmId == alarmId) {
            cancel();
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            // Notifications are cancelled by the alarm id, so they must be posted under that id to
            // be removed here.
            manager.cancel(alarmId);
        }
    }

    /** 取消某条提醒，连同已排好的定时。 */
    public void cancelAlarm(int alarmId) {
        cancel(alarmId);
        // With FLAG_NO_CREATE, getBroadcast returns null instead of creating an intent, so
        // cancelling registers nothing new.
        int flags = PendingIntent.FLAG_NO_CREATE;
        if (Build.VERSION.SDK_INT >= 23) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        for (String action : ALARM_ACTIONS) {
            Intent intent = new Intent(action);
            intent.setClass(context, CommonReceiver.class);
            // This matches only a PendingIntent with the same action, the CommonReceiver component
            // and request code alarmId.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, alarmId, intent, flags);
            if (pendingIntent != null) {
                if (alarmManager != null) {
                    alarmManager.cancel(pendingIntent);
                }
                // Cancelling the PendingIntent as well makes a later FLAG_NO_CREATE lookup return
                // null.
                pendingIntent.cancel();
            }
        }
    }

    private void releasePlayer() {
        if (player != null) {
            try {
                // stop throws if the player never reached a prepared or started state; the
                // exception is ignored so release still runs.
                player.stop();
            } catch (Exception ignored) {
            }
            player.release();
            player = null;
        }
    }
}
