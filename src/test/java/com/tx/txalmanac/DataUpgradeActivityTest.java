package com.tx.txalmanac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dh.commonlibrary.net.NetTestSupport;
import com.dh.commonutilslib.PreferenceUtils;
import com.tx.txalmanac.activity.GuideActivity;
import com.tx.txalmanac.activity.SplashActivity;
import com.tx.txalmanac.bean.AlarmBean;
import com.tx.txalmanac.server.BackendServer;
import com.tx.txalmanac.utils.AlmanacDataStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 从旧版本升级：启动页打开DataUpgradeActivity，旧格式的提醒改写后上传，本地换成后台的，再进入引导页 */
@RunWith(RobolectricTestRunner.class)
public class DataUpgradeActivityTest {

    @Test
    public void remindersOfAnOldVersionAreMigratedUploadedAndTheGuideFollows() {
        BackendServer server = AppTest.server();
        String mobile = NetTestSupport.newMobile();
        int uid = AppTest.login(mobile).getUid();
        // This stored version is expected back as the oldVersion extra of the upgrade screen.
        PreferenceUtils.getInstance().putString("version", "0.9.0");

        // 旧版本存下的闹钟（按天重复）和关着的生日
        Calendar seven = Calendar.getInstance();
        seven.set(Calendar.HOUR_OF_DAY, 7);
        seven.set(Calendar.MINUTE, 0);
        AlarmBean clock = new AlarmBean();
        clock.setType(4);
        clock.setTitle("起床");
        clock.setAlarmRule("正点提醒");
        clock.setRepeat("按天重复");
        // The clock's time of day is carried in createTime: today at 07:00.
        clock.setCreateTime(seven.getTimeInMillis());
        clock.setIsOpen(1);
        AlmanacDataStore.saveAlarm(clock);
        Calendar born = Calendar.getInstance();
        // Born thirty years ago, ten days after today's date, so the next yearly occurrence lies
        // ahead.
        born.add(Calendar.YEAR, -30);
        born.add(Calendar.DATE, 10);
        AlarmBean birthday = new AlarmBean();
        birthday.setType(5);
        birthday.setTitle("妈妈");
        birthday.setAlarmRule("正点提醒");
        birthday.setRepeat("按年重复");
        birthday.setCreateTime(born.getTimeInMillis());
        // Saved closed; after migration it must be open.
        birthday.setIsOpen(0);
        AlmanacDataStore.saveAlarm(birthday);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advances virtual time by exactly the splash delay so the delayed start fires.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(SplashActivity.SPLASH_DELAY));
        Intent started = shadowOf(splash).getNextStartedActivity();
        assertEquals(DataUpgradeActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("0.9.0", started.getStringExtra("oldVersion"));

        DataUpgradeActivity upgrade = Robolectric.buildActivity(DataUpgradeActivity.class, started).setup().get();
        // 迁移页每200毫秒查一次迁移是否完成
        long end = System.currentTimeMillis() + 10000;
        // Each pass advances virtual time 200 ms to trigger the next check, then gives real
        // threads 20 ms for the upload; it gives up after 10 s of wall-clock time.
        while (!upgrade.isFinishing() && System.currentTimeMillis() < end) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            AppTest.settle(20);
        }
        assertTrue(upgrade.isFinishing());
        assertEquals(GuideActivity.class.getName(), AppTest.nextStarted(upgrade));
        assertEquals("1.0.0", PreferenceUtils.getInstance().getString("version"));

        // 本地只剩后台回答的两条，归当前帐号；闹钟的重复改成星期列表、稍后提醒5分钟，生日打开
        AppTest.settle(200);
        List<AlarmBean> all = AlmanacDataStore.getAllAlarms();
        assertEquals(2, all.size());
        Map<String, AlarmBean> byTitle = new HashMap<>();
        for (AlarmBean a : all) {
            assertEquals(uid, a.getUid());
            assertTrue(a.getServerAlarmId() > 0);
            byTitle.put(a.getTitle(), a);
        }
        // Daily repeat becomes all seven weekdays, listed Monday to Sunday.
        assertEquals("周一,周二,周三,周四,周五,周六,周日", byTitle.get("起床").getRepeat());
        assertEquals(300000L, byTitle.get("起床").getDelayTime());
        assertEquals(1, byTitle.get("妈妈").getIsOpen());
        assertEquals(2, server.getStore().alarmsByMobile(mobile).size());
    }
}
