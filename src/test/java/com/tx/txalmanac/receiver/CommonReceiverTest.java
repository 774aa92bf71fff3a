/*
 * Runs one schedule reminder end to end under Robolectric: it saves an AlarmBean, arms it through
 * AlarmUtils.broadcastAlarm, then plays the system alarm by handing the saved PendingIntent's
 * Intent to CommonReceiver. It then checks the posted notification. It checks that the next
 * reminder time was armed with the same action and written back to AlmanacDataStore. Last, it
 * checks that tapping the notification routes back through CommonReceiver to start the detail and
 * main activities. The shadow AlarmManager and NotificationManager carry the state from step to
 * step, so the steps must run in this order.
 */
package com.tx.txalmanac.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.tx.txalmanac.activity.MainActivity;
import com.tx.txalmanac.activity.ScheduleDetailActivity;
import com.tx.txalmanac.bean.AlarmBean;
import com.tx.txalmanac.utils.AlarmUtils;
import com.tx.txalmanac.utils.AlmanacDataStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

/** 提醒到点：系统闹钟的广播到达CommonReceiver，发出带前导文字的通知，并以本类型的action排下一次；点通知打开首页与详情 */
@RunWith(RobolectricTestRunner.class)
public class CommonReceiverTest {

    @Test
    public void scheduleFiresNotifiesRearmsWithItsOwnActionAndTapOpensDetail() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        NotificationManager notificationManager =
                (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        // 3分钟后的日程，提前5分钟与正点各提醒一次：提前的那次现在到点
        long eventTime = (System.currentTimeMillis() / 60000 + 3) * 60000;
        // eventTime floors now to the whole minute and adds three minutes, e.g. 10:00:40 gives
        // 10:03:00, so the five-minutes-early reminder (09:58:00) is already due and the on-time
        // one is still ahead.
        AlarmBean alarm = new AlarmBean();
        alarm.setType(1);
        alarm.setTitle("看牙医");
        alarm.setAlarmRule("提前5分钟,正点提醒");
        alarm.setRepeat("不重复");
        alarm.setCreateTime(eventTime);
        alarm.setRemindTime(System.currentTimeMillis() + 60000);
        alarm.setIsOpen(1);
        // getAllAlarms().get(0) further down assumes this is the only stored alarm.
        assertTrue(AlmanacDataStore.saveAlarm(alarm));
        AlarmUtils.broadcastAlarm(app, alarm, "com.tx.txalmanac.richeng");

        // 系统闹钟到点，发出它保存的广播
        ShadowAlarmManager.ScheduledAlarm first = shadowOf(alarmManager).getNextScheduledAlarm();
        assertNotNull(first);
        // The shadow PendingIntent hands back the Intent it was built from, which is what the
        // system would broadcast at trigger time.
        Intent fired = shadowOf(first.operation).getSavedIntent();
        assertEquals("com.tx.txalmanac.richeng", fired.getAction());
        new CommonReceiver().onReceive(app, fired);

        // Exactly one notification is expected: the early reminder only, not the on-time one.
        List<Notification> posted = shadowOf(notificationManager).getAllNotifications();
        assertEquals(1, posted.size());
        Notification n = posted.get(0);
        assertEquals("日程", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The text combines the schedule lead words, the title and the five minutes taken from the
        // 提前5分钟 rule.
        assertEquals("距离日程看牙医还剩5分钟", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // 下一次（正点）以日程的action排上，存入数据库
        ShadowAlarmManager.ScheduledAlarm next = shadowOf(alarmManager).getNextScheduledAlarm();
        // getNextScheduledAlarm removed the first alarm from the shadow list, so this one can only
        // have been armed by onReceive; its trigger is eventTime, the on-time reminder.
        assertNotNull(next);
        assertEquals(eventTime, next.triggerAtTime);
        assertEquals("com.tx.txalmanac.richeng", shadowOf(next.operation).getSavedIntent().getAction());
        assertEquals(eventTime, AlmanacDataStore.getAllAlarms().get(0).getRemindTime());

        // 点通知：广播com.txalmanac.notify.click，打开首页与日程详情
        Intent click = shadowOf(n.contentIntent).getSavedIntent();
        // The content intent is a broadcast back to CommonReceiver rather than a direct activity
        // start, so onReceive decides what to open.
        assertEquals("com.txalmanac.notify.click", click.getAction());
        assertEquals(CommonReceiver.class.getName(), click.getComponent().getClassName());
        new CommonReceiver().onReceive(app, click);
        // getNextStartedActivity returns activities in start order, so the detail screen is
        // expected to start before the main one.
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(ScheduleDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The bean travels to the detail screen as a Serializable extra named alarmBean.
        assertEquals("看牙医", ((AlarmBean) detail.getSerializableExtra("alarmBean")).getTitle());
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
    }
}
