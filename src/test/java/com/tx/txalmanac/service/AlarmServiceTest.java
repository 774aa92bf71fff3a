/*
 * Walks one daily alarm clock through ring, snooze, ring again, dismiss and a final unanswered
 * ring. ring() plays the system alarm by feeding the next scheduled PendingIntent's Intent to
 * CommonReceiver, runs the AlarmService that starts and builds the LockScreenActivity it launches.
 * The fields app and alarmManager are set at the start of the test and must be set before ring()
 * is called. Between steps, the shadow AlarmManager and AlmanacDataStore carry the state. A snooze
 * arms a clockhold alarm and marks the bean held, and a dismiss arms the next day with the
 * alarm-clock action and clears the hold.
 */
package com.tx.txalmanac.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.tx.txalmanac.activity.LockScreenActivity;
import com.tx.txalmanac.bean.AlarmBean;
import com.tx.txalmanac.receiver.CommonReceiver;
import com.tx.txalmanac.utils.AlarmUtils;
import com.tx.txalmanac.utils.AlmanacDataStore;
import com.wnl.manac.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

/** 闹钟响铃：AlarmService打开锁屏页；稍后N分钟在延时后再响，关闭后排好下一次响铃 */
@RunWith(RobolectricTestRunner.class)
public class AlarmServiceTest {

    private Application app;
    private AlarmManager alarmManager;

    /** 系统闹钟到点：广播经CommonReceiver启动AlarmService，AlarmService打开锁屏页 */
    private LockScreenActivity ring() {
        // Takes and removes the next scheduled alarm, so each ring consumes the alarm that the
        // previous step armed.
        ShadowAlarmManager.ScheduledAlarm scheduled = shadowOf(alarmManager).getNextScheduledAlarm();
        assertNotNull(scheduled);
        // Clears earlier starts so getNextStartedService returns the service this broadcast
        // caused.
        shadowOf(app).clearStartedServices();
        new CommonReceiver().onReceive(app, shadowOf(scheduled.operation).getSavedIntent());
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(AlarmService.class.getName(), service.getComponent().getClassName());
        // Robolectric only records the start, so the service is built and driven through onCreate
        // and onStartCommand by hand.
        Robolectric.buildService(AlarmService.class, service).create().startCommand(0, 1);
        Intent lock = shadowOf(app).getNextStartedActivity();
        assertEquals(LockScreenActivity.class.getName(), lock.getComponent().getClassName());
        assertEquals(1, lock.getIntExtra("from", 0));
        // setup() takes the activity through create, start and resume, so its views exist for
        // findViewById.
        return Robolectric.buildActivity(LockScreenActivity.class, lock).setup().get();
    }

    @Test
    public void ringsShowsLockScreenSnoozesThenDismissesToTheNextDay() {
        app = RuntimeEnvironment.getApplication();
        alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);

        // 每天响的闹钟，一分钟前是它的时刻，稍后提醒10分钟
        long ringTime = (System.currentTimeMillis() / 60000 - 1) * 60000;
        // ringTime is the start of the previous minute, e.g. 07:30:20 gives 07:29:00; delayTime is
        // ten minutes in milliseconds, which the lock screen shows as 稍后10分钟提醒.
        AlarmBean alarm = new AlarmBean();
        alarm.setType(4);
        alarm.setTitle("起床");
        alarm.setAlarmRule("正点提醒");
        alarm.setRepeat("周一,周二,周三,周四,周五,周六,周日");
        alarm.setDelayTime(10 * 60000);
        alarm.setCreateTime(ringTime);
        alarm.setRemindTime(System.currentTimeMillis() + 60000);
        alarm.setIsOpen(1);
        AlmanacDataStore.saveAlarm(alarm);
        AlarmUtils.broadcastAlarm(app, alarm, "com.tx.txalmanac_alarmclock");

        LockScreenActivity screen = ring();
        assertEquals("起床", ((TextView) screen.findViewById(R.id.text_title)).getText().toString());
        TextView hold = screen.findViewById(R.id.tv_remind_hold);
        assertEquals("稍后10分钟提醒", hold.getText().toString());

        // 稍后提醒：10分钟后以clockhold再响
        long before = System.currentTimeMillis();
        // before and the clock read after the click bound the snooze trigger, since the service
        // reads the time somewhere between them.
        hold.performClick();
        assertTrue(screen.isFinishing());
        // peekNextScheduledAlarm leaves the alarm in place, so the next ring() can take it and
        // ring the snooze.
        ShadowAlarmManager.ScheduledAlarm snooze = shadowOf(alarmManager).peekNextScheduledAlarm();
        assertEquals("com.tx.txalmanac.clockhold", shadowOf(snooze.operation).getSavedIntent().getAction());
        assertTrue(snooze.triggerAtTime >= before + 10 * 60000
                && snooze.triggerAtTime <= System.currentTimeMillis() + 10 * 60000);
        // The stored bean is flagged as held while the snooze is pending.
        assertTrue(AlmanacDataStore.getAllAlarms().get(0).isHoldOn());

        // 再响后关闭：明天同一时刻以闹钟的action再响
        screen = ring();
        screen.findViewById(R.id.image_close).performClick();
        assertTrue(screen.isFinishing());
        // tomorrow is today's date at ringTime's hour and minute plus one day, e.g. 07:29 today
        // gives 07:29 tomorrow, because the repeat covers every weekday.
        Calendar ring = Calendar.getInstance();
        ring.setTimeInMillis(ringTime);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.set(Calendar.HOUR_OF_DAY, ring.get(Calendar.HOUR_OF_DAY));
        tomorrow.set(Calendar.MINUTE, ring.get(Calendar.MINUTE));
        tomorrow.set(Calendar.SECOND, 0);
        tomorrow.set(Calendar.MILLISECOND, 0);
        tomorrow.add(Calendar.DATE, 1);
        ShadowAlarmManager.ScheduledAlarm next = shadowOf(alarmManager).peekNextScheduledAlarm();
        assertEquals("com.tx.txalmanac_alarmclock", shadowOf(next.operation).getSavedIntent().getAction());
        assertEquals(tomorrow.getTimeInMillis(), next.triggerAtTime);
        AlarmBean stored = AlmanacDataStore.getAllAlarms().get(0);
        assertEquals(tomorrow.getTimeInMillis(), stored.getRemindTime());
        // Dismissing clears the held flag that the snooze set.
        assertFalse(stored.isHoldOn());

        // 无人处理：一分钟后停止响铃并释放唤醒锁
        ring();
        // getLatestWakeLock returns the most recently created wake lock, here the one taken during
        // this ring.
        android.os.PowerManager.WakeLock lock = org.robolectric.shadows.ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());
        // Advances the main looper by RING_TIMEOUT, which runs the service's delayed stop so that
        // it releases the lock.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(AlarmService.RING_TIMEOUT));
        assertFalse(lock.isHeld());
    }
}
