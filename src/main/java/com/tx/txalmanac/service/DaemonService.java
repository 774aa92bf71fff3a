/*
 * On each start, re-registers every enabled reminder with the system alarm through
 * AlarmUtils.broadcastAlarm, on a new thread so onStartCommand returns at once. A reminder whose
 * time has passed is first advanced by AlarmUtils.updateRemindTime and saved. Reminders that
 * close, or that are still in the past after advancing, are not re-armed.
 */
package com.tx.txalmanac.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.tx.txalmanac.bean.AlarmBean;
import com.tx.txalmanac.bean.RemindConfig;
import com.tx.txalmanac.utils.AlarmUtils;
import com.tx.txalmanac.utils.AlmanacDataStore;

import java.util.List;

/**
 * 常驻服务：启动时（应用启动、开机、时区变化后）把数据库中已开启的提醒重新交给系统闹钟；
 * 时间已过的先按规则与重复算出下一次。
 */
public class DaemonService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final Context context = getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                rearmAlarms(context, System.currentTimeMillis());
            }
        }, "DaemonService-rearm").start();
        // START_STICKY asks the system to recreate the service after it is killed, which runs the
        // rearm again.
        return START_STICKY;
    }

    /**
     * 提醒类型对应的广播action（与CommonReceiver处理的一致），类型6备忘录没有提醒
     */
    public static String actionOf(int type) {
        // Types 3, 6 and any other value map to null, and rearmAlarms skips them.
        switch (type) {
            case 1:
                return "com.tx.txalmanac.richeng";
            case 2:
                return "com.tx.txalmanac.jinianri";
            case 4:
                return "com.tx.txalmanac_alarmclock";
            case 5:
                return "com.tx.txalmanac.birthday";
            case 7:
                return "com.tx.txalmanac.daiban";
            default:
                return null;
        }
    }

    /**
     * @return 重新设置的提醒数
     */
    public static int rearmAlarms(Context context, long now) {
        List<AlarmBean> alarms = AlmanacDataStore.getAllAlarms();
        int count = 0;
        if (alarms == null) {
            return 0;
        }
        for (AlarmBean alarm : alarms) {
            String action = actionOf(alarm.getType());
            // Also skips reminders that are switched off (isOpen other than 1).
            if (action == null || alarm.getIsOpen() != 1) {
                continue;
            }
            if (alarm.getRemindTime() <= now) {
                // 关机期间已过的提醒：按规则与重复算出下一次并存下（不重复的就此关闭）
                AlarmUtils.updateRemindTime(alarm, alarm.getCreateTime(), new RemindConfig());
                // updateRemindTime closed a one-time reminder, so only its open flag is written
                // back.
                if (alarm.getIsOpen() != 1) {
                    AlmanacDataStore.updateAlarmOpen(0, alarm.getId());
                    continue;
                }
                AlmanacDataStore.updateAlarm(alarm, alarm.getId());
                // Still in the past after advancing: the reminder is saved but not armed, so no
                // alarm is set for a time already gone.
                if (alarm.getRemindTime() <= now) {
                    continue;
                }
            }
            AlarmUtils.broadcastAlarm(context, alarm, action);
            count++;
        }
        return count;
    }
}
