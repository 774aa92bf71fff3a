/*
 * Stores five open reminders of different types and one closed one, then fires the boot,
 * timezone-change and package-replaced broadcasts at their receivers. Each receiver must start
 * DaemonService with a command extra: 1 for boot and for the app's own update, 2 for a timezone
 * change. startedDaemonRearms then clears the shadow AlarmManager, runs that service by hand and
 * reads back the action and trigger time each reminder was armed with. A yearly birthday whose
 * stored time has passed must move to its next occurrence, both in the alarm and in
 * AlmanacDataStore.
 */
package com.tx.txalmanac.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.tx.txalmanac.AppTest;
import com.tx.txalmanac.bean.AlarmBean;
import com.tx.txalmanac.service.DaemonService;
import com.tx.txalmanac.utils.AlmanacDataStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/** 开机、时区变化后：接收器启动DaemonService，它把每条开启的提醒按其类型的action重新交给系统闹钟 */
@RunWith(RobolectricTestRunner.class)
public class DeviceBootReceiverTest {

    /**
     * Every stored reminder uses the on-time rule; open is 1 for an enabled reminder and 0 for the
     * closed to-do, and the result of saveAlarm is not checked.
     */
    private static void store(int type, String title, String repeat, long createTime, long remindTime, int open) {
        AlarmBean a = new AlarmBean();
        a.setType(type);
        a.setTitle(title);
        a.setAlarmRule("正点提醒");
        a.setRepeat(repeat);
        a.setCreateTime(createTime);
        a.setRemindTime(remindTime);
        a.setIsOpen(open);
        AlmanacDataStore.saveAlarm(a);
    }

    /** 接收器启动的DaemonService运行完后，系统闹钟里每条提醒的标题 → [action, 时间] */
    private Map<String, Object[]> startedDaemonRearms(Application app, int command) {
        // Takes the one service the receiver started; if the receiver started nothing this is null
        // and the next line fails.
        Intent daemon = shadowOf(app).getNextStartedService();
        assertEquals(DaemonService.class.getName(), daemon.getComponent().getClassName());
        assertEquals(command, daemon.getIntExtra("command", 0));
        final AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Alarms already in the shadow are cancelled, so the count and the map below hold only
        // what this DaemonService run arms.
        for (ShadowAlarmManager.ScheduledAlarm s : shadowOf(am).getScheduledAlarms()) {
            am.cancel(s.operation);
        }
        // Robolectric only records startService, so the service is built and driven through
        // onCreate and onStartCommand (flags 0, start id 1) by hand.
        Robolectric.buildService(DaemonService.class, daemon).create().startCommand(0, 1);
        // Polls until exactly four alarms are registered, the number the test expects, then
        // settles briefly before reading them.
        AppTest.await(() -> shadowOf(am).getScheduledAlarms().size() == 4);
        AppTest.settle(100);
        Map<String, Object[]> byTitle = new HashMap<>();
        for (ShadowAlarmManager.ScheduledAlarm s : shadowOf(am).getScheduledAlarms()) {
            Intent fired = shadowOf(s.operation).getSavedIntent();
            // The armed Intent carries the bean as a JSON string under alarmBean, parsed with Gson
            // to key the map by title; two reminders sharing a title would overwrite each other
            // here.
            String title = new Gson().fromJson(fired.getStringExtra("alarmBean"), AlarmBean.class).getTitle();
            byTitle.put(title, new Object[]{fired.getAction(), s.triggerAtTime});
        }
        return byTitle;
    }

    @Test
    public void bootAndTimezoneChangeRearmEveryOpenReminder() {
        Application app = RuntimeEnvironment.getApplication();
        long now = System.currentTimeMillis();
        // inAnHour floors now to the minute and adds sixty minutes, e.g. 09:15:30 gives 10:15:00,
        // so every one-off reminder is still ahead.
        long inAnHour = (now / 60000 + 60) * 60000;
        store(1, "开会", "不重复", inAnHour, inAnHour, 1);
        store(4, "起床", "周一,周二,周三,周四,周五,周六,周日", inAnHour, inAnHour, 1);
        store(7, "交电费", "不重复", inAnHour, inAnHour, 1);
        store(7, "已关的待办", "不重复", inAnHour, inAnHour, 0);
        store(6, "备忘", "不重复", inAnHour, inAnHour, 1);
        // 关机时过了的生日（按年重复）：下一次在今年或明年的这一天
        Calendar born = Calendar.getInstance();
        // born is inAnHour moved one day back and then thirty years back, so this year's copy of
        // the birthday is normally yesterday, already past, and the expected next one is a year
        // later.
        born.setTimeInMillis(inAnHour);
        born.add(Calendar.DATE, -1);
        born.add(Calendar.YEAR, -30);
        // The stored remind time, born plus 29 × 365 days, lies more than a year in the past, as
        // if the phone was off when it came; the L keeps the product in long, since 29 * 365 *
        // 86400000 overflows int.
        store(5, "妈妈", "按年重复", born.getTimeInMillis(), born.getTimeInMillis() + 29 * 365 * 86400000L, 1);
        Calendar nextBirthday = (Calendar) born.clone();
        nextBirthday.set(Calendar.YEAR, Calendar.getInstance().get(Calendar.YEAR));
        // When inAnHour falls on the first day of a year, yesterday is in the previous year, so
        // the current-year copy is still ahead and no year is added.
        if (nextBirthday.getTimeInMillis() < now) {
            nextBirthday.add(Calendar.YEAR, 1);
        }

        // Clears earlier recorded starts so the helper's getNextStartedService sees only the
        // service this receiver starts.
        shadowOf(app).clearStartedServices();
        new DeviceBootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        Map<String, Object[]> armed = startedDaemonRearms(app, 1);
        assertEquals("com.tx.txalmanac.richeng", armed.get("开会")[0]);
        assertEquals(inAnHour, armed.get("开会")[1]);
        assertEquals("com.tx.txalmanac_alarmclock", armed.get("起床")[0]);
        assertEquals("com.tx.txalmanac.daiban", armed.get("交电费")[0]);
        assertEquals("com.tx.txalmanac.birthday", armed.get("妈妈")[0]);
        // The birthday is armed at its next occurrence rather than at the stale stored time, and
        // that time is also written back to the stored type 5 row.
        assertEquals(nextBirthday.getTimeInMillis(), armed.get("妈妈")[1]);
        assertEquals(nextBirthday.getTimeInMillis(), AlmanacDataStore.getAlarmsByType(5).get(0).getRemindTime());

        shadowOf(app).clearStartedServices();
        new TimezoneChangedReceiver().onReceive(app, new Intent(Intent.ACTION_TIMEZONE_CHANGED));
        armed = startedDaemonRearms(app, 2);
        // After the timezone change only the presence of the four reminders is checked, not their
        // times.
        assertTrue(armed.keySet().containsAll(Arrays.asList("开会", "起床", "交电费", "妈妈")));

        // 应用更新后同样启动；别的应用更新时不启动
        shadowOf(app).clearStartedServices();
        new DeviceBootReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_REPLACED,
                android.net.Uri.parse("package:com.other.app")));
        // A package-replaced broadcast naming another package must start no service at all.
        assertNull(shadowOf(app).getNextStartedService());
        new DeviceBootReceiver().onReceive(app, new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));
        // The app's own update arrives as ACTION_MY_PACKAGE_REPLACED and starts the daemon with
        // the same command as boot.
        assertEquals(1, shadowOf(app).getNextStartedService().getIntExtra("command", 0));
    }
}
