/*
 * Drives the 黄历 home tab of MainActivity. start builds the activity once the default home modules
 * exist, keeps its controller and finds the HomeFragment. row scrolls the fragment's RecyclerView
 * to the first row of a module view type and returns that row. Expected texts are computed
 * independently with the lunar library's Solar and Lunar. Tests that need other backend data call
 * serverData, which points the backend at a temporary copy of the seed folder. setUp records the
 * seed folder and tearDown points back to it, so those changes never reach the next test.
 */
package com.tx.txalmanac.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dh.commonutilslib.PreferenceUtils;
import com.nlf.calendar.Lunar;
import com.nlf.calendar.Solar;
import com.tx.txalmanac.AppTest;
import com.tx.txalmanac.adapter.DayMsgPagerAdapter;
import com.tx.txalmanac.bean.AlarmBean;
import com.tx.txalmanac.bean.RemindChangeEvent;
import com.tx.txalmanac.enums.RemindHandleType;
import com.tx.txalmanac.server.BackendServer;

import org.greenrobot.eventbus.EventBus;
import com.tx.txalmanac.fragment.HomeFragment;
import com.wnl.manac.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Jobs of the home (黄历) tab, started from MainActivity's tab 0. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeTabTest {

    /**
     * Kept so tests can pause, resume or destroy the activity, around the module manager or before
     * a restart.
     */
    org.robolectric.android.controller.ActivityController<MainActivity> controller;
    MainActivity activity;
    /**
     * Set by start to the last HomeFragment found among the activity's fragments.
     */
    HomeFragment home;

    File seedDir;

    @Before
    public void setUp() {
        seedDir = AppTest.server().getDataDir();
    }

    @After
    public void tearDown() {
        AppTest.server().setDataDir(seedDir);
    }

    /** A data folder of the backend stand-in: the seed files, with the given files replaced. */
    private void serverData(String... nameAndJson) throws Exception {
        File dir = Files.createTempDirectory("home-data").toFile();
        // Only the top level of the seed folder is listed and copied.
        for (File f : seedDir.listFiles()) {
            Files.copy(f.toPath(), new File(dir, f.getName()).toPath());
        }
        // Arguments come in name-then-content pairs, so i steps by 2 and an odd count throws on
        // the missing content; a named file replaces its seed copy or is added beside them.
        for (int i = 0; i < nameAndJson.length; i += 2) {
            Files.write(new File(dir, nameAndJson[i]).toPath(), nameAndJson[i + 1].getBytes(StandardCharsets.UTF_8));
        }
        AppTest.server().setDataDir(dir);
    }

    private static String ymd(Calendar c, int addDays) {
        // Works on a clone so the caller's calendar stays put; add rolls over month and year ends,
        // so day 30 of a 31-day month plus 3 gives day 2 of the next month.
        Calendar d = (Calendar) c.clone();
        d.add(Calendar.DAY_OF_MONTH, addDays);
        // Calendar months are zero-based, hence +1; the result is the zero-padded year-month-day
        // key that the backend JSON written here uses.
        return String.format(Locale.CHINA, "%1$04d-%2$02d-%3$02d", d.get(Calendar.YEAR), d.get(Calendar.MONTH) + 1, d.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Create and remind time are set alike; open is 1 for a shown reminder and 0 for a
     * switched-off one.
     */
    private static AlarmBean reminder(String title, int type, int open, long remindTime) {
        AlarmBean alarm = new AlarmBean();
        alarm.setTitle(title);
        alarm.setType(type);
        alarm.setIsOpen(open);
        alarm.setCreateTime(remindTime);
        alarm.setRemindTime(remindTime);
        alarm.save();
        return alarm;
    }

    /**
     * Only children currently attached to the RecyclerView are read, so rows scrolled out of view
     * are missing from the result.
     */
    private static List<String> texts(RecyclerView list, int id) {
        List<String> result = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            result.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return result;
    }

    /**
     * true stores privacy_show=1 beforehand; false leaves the stored value as it is, which the
     * privacy test sets to 0 first.
     */
    private void start(boolean privacySeen) {
        if (privacySeen) {
            PreferenceUtils.getInstance().putInt("privacy_show", 1);
        }
        // The application seeds the default home modules in the background at start (behind the splash).
        AppTest.await(() -> !com.tx.txalmanac.module.ModuleManager.getInstance().getSelectedModules().isEmpty());
        // Building only after the modules exist gives the home list its module rows.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) {
                home = (HomeFragment) f;
            }
        }
        assertNotNull(home);
        // The fragment fills its pager and lunar date text after setup, so both are waited for
        // before any test reads them.
        AppTest.await(() -> home.viewPager != null && home.tvLunarDate.getText().length() > 0);
        AppTest.settle(300);
    }

    /** Scrolls the home list to the first row of the module type and returns that row's view. */
    private View row(int type) {
        // Linear search for the first adapter position with the type. The row is scrolled to the
        // top with offset 0 so its ViewHolder is bound. A type absent from the list, such as a
        // module switched off, fails with an AssertionError.
        for (int i = 0; i < home.adapter.getItemCount(); i++) {
            if (home.adapter.getItemViewType(i) == type) {
                ((LinearLayoutManager) home.mRv.getLayoutManager()).scrollToPositionWithOffset(i, 0);
                AppTest.settle(100);
                RecyclerView.ViewHolder holder = home.mRv.findViewHolderForAdapterPosition(i);
                assertNotNull("row of type " + type, holder);
                return holder.itemView;
            }
        }
        throw new AssertionError("no row of type " + type);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Expected header text: lunar month and day in Chinese, then the year, month and day in 干支,
     * joined with slashes.
     */
    private static String lunarHeader(Calendar c) {
        Lunar lunar = Solar.fromYmd(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH)).getLunar();
        return lunar.getMonthInChinese() + "月" + lunar.getDayInChinese() + "/" + lunar.getYearInGanZhi() + "年/"
                + lunar.getMonthInGanZhi() + "月/" + lunar.getDayInGanZhi() + "日";
    }

    @Test
    public void dayPagerHeaderSwipesAndReturnsToToday() {
        start(true);
        Calendar today = Calendar.getInstance();
        // Position 0 of the list is the day header.
        View header = home.mRv.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(String.format("%d年%d月", today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1),
                home.mTvAlmanacTime.getText().toString());
        assertEquals(lunarHeader(today), text(header, R.id.tv_lunar_date));
        // tv_lunar_month holds the day of the year as a number, and tv_lunar_year the day's 宿.
        assertEquals(String.valueOf(today.get(Calendar.DAY_OF_YEAR)), text(header, R.id.tv_lunar_month));
        Lunar lunar = Solar.fromCalendar(today).getLunar();
        assertEquals(lunar.getXiu() + "宿", text(header, R.id.tv_lunar_year));
        // The 今天 button stays hidden while the pager shows today.
        assertEquals(View.GONE, home.mLayoutHeader.findViewById(R.id.layout_today).getVisibility());

        // The current item is today's page; one more is tomorrow and one less is yesterday.
        int page = home.viewPager.getCurrentItem();
        home.viewPager.setCurrentItem(page + 1);
        AppTest.settle(200);
        Calendar tomorrow = (Calendar) today.clone();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        assertEquals(lunarHeader(tomorrow), text(header, R.id.tv_lunar_date));
        View todayButton = activity.findViewById(R.id.layout_today);
        assertEquals(View.VISIBLE, todayButton.getVisibility());

        home.viewPager.setCurrentItem(page - 1);
        AppTest.settle(200);
        Calendar yesterday = (Calendar) today.clone();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        assertEquals(lunarHeader(yesterday), text(header, R.id.tv_lunar_date));

        // 今天 must bring the pager back to the starting page and the header back to today.
        todayButton.performClick();
        AppTest.settle(500);
        assertEquals(page, home.viewPager.getCurrentItem());
        assertEquals(lunarHeader(today), text(header, R.id.tv_lunar_date));

        int before = ((ColorDrawable) home.mLayoutHeader.getBackground()).getColor();
        // 200 dp in pixels: the xhdpi qualifier gives density 2, so 400 px.
        home.mRv.scrollBy(0, (int) (200 * activity.getResources().getDisplayMetrics().density));
        AppTest.settle(100);
        int red = activity.getResources().getColor(R.color.c_common_red);
        // The header is not red before the scroll and turns c_common_red after it.
        assertTrue(before != red);
        assertEquals(red, ((ColorDrawable) home.mLayoutHeader.getBackground()).getColor());
    }

    /** Runs the pager's delayed module refresh (one second after a page is chosen). */
    private static void idleAfterSwipe() {
        // idleFor moves the main looper's clock 1100 ms, past the one-second delay, so the delayed
        // refresh has run.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1100));
        AppTest.settle(300);
    }

    /** A finger moved over the view from one point to another in 50 ms, through the activity's window. */
    private void swipe(View view, float fromX, float fromY, float toX, float toY) {
        // Seven events go out: DOWN at i = 0, MOVE for 1 to 5 and UP at 6. The fraction min(i,5)/5
        // steps 0, 0.2 … 1, so the UP lands on the end point at t + 50 ms. Points are offset by
        // the view's place in the window because they go to the whole activity.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long t = android.os.SystemClock.uptimeMillis();
        for (int i = 0; i <= 6; i++) {
            float f = Math.min(i, 5) / 5f;
            int action = i == 0 ? android.view.MotionEvent.ACTION_DOWN : i == 6 ? android.view.MotionEvent.ACTION_UP : android.view.MotionEvent.ACTION_MOVE;
            activity.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10 * Math.min(i, 5), action,
                    at[0] + fromX + (toX - fromX) * f, at[1] + fromY + (toY - fromY) * f, 0));
        }
    }

    private static void frames(int millis) {
        // 16 ms steps, about one frame each: 48 gives 3 steps and 600 gives 38, which is 608 ms.
        for (int i = 0; i < millis; i += 16) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
        }
    }

    /** The list flung up and back while a day swipe settles: the pager goes idle in the list's layout pass. */
    @Test
    public void listFlungAwayAndBackWhileADaySwipeSettles() {
        start(true);
        idleAfterSwipe();
        int page = home.viewPager.getCurrentItem();
        int w = home.viewPager.getWidth();
        int h = home.mRv.getHeight();
        // From 80% to 20% of the width at half height: a swipe to the next day.
        swipe(home.viewPager, w * 0.8f, home.viewPager.getHeight() / 2f, w * 0.2f, home.viewPager.getHeight() / 2f);
        // Only three frames pass, so the page is still settling when the list is flung.
        frames(48);
        // Fling up from 90% to 10% of the list height.
        swipe(home.mRv, w / 2f, h * 0.9f, w / 2f, h * 0.1f);
        frames(600);
        LinearLayoutManager lm = (LinearLayoutManager) home.mRv.getLayoutManager();
        // The list has left its first row.
        assertTrue(lm.findFirstVisibleItemPosition() > 0);
        swipe(home.mRv, w / 2f, h * 0.1f, w / 2f, h * 0.9f);
        frames(1200);
        assertEquals(0, lm.findFirstVisibleItemPosition());
        // After the fling back, the list is at the top again and the pager has settled on the next
        // day; the header and the 五行 row must show tomorrow.
        assertEquals(page + 1, home.viewPager.getCurrentItem());
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        assertEquals(lunarHeader(tomorrow), home.tvLunarDate.getText().toString());
        assertEquals("日柱天干: " + Solar.fromCalendar(tomorrow).getLunar().getDayGan(), text(row(5), R.id.tv_tiangan));
    }

    @Test
    public void rowsAndHeaderFollowTheChosenDay() throws Exception {
        Calendar now = Calendar.getInstance();
        // Messages for three days ahead, three days back and today, keyed by day in daymsg.json.
        serverData("daymsg.json", "{\"" + ymd(now, 3) + "\": {\"message\": \"三天后：慎始\", \"image\": \"\"}, \""
                + ymd(now, -3) + "\": {\"message\": \"三天前：慎终\", \"image\": \"\"}, \""
                + ymd(now, 0) + "\": {\"message\": \"今天：守中\", \"image\": \"\"}}");
        start(true);
        idleAfterSwipe();
        int page = home.viewPager.getCurrentItem();
        // term becomes the smallest positive page offset whose day has a 节气, read through
        // AlmanacUtils.getCalendar of that position.
        int term = 1;
        while (Solar.fromCalendar(com.tx.txalmanac.utils.AlmanacUtils.getCalendar(page + term)).getLunar().getJieQi().isEmpty()) {
            term++;
        }
        for (int days : new int[]{3, -3, term}) {
            // Taken before paging; row(0) scrolls the list back to the top first.
            View header = row(0);
            // false jumps straight to the page without animation.
            home.viewPager.setCurrentItem(page + days, false);
            idleAfterSwipe();
            Calendar day = com.tx.txalmanac.utils.AlmanacUtils.getCalendar(page + days);
            Lunar lunar = Solar.fromCalendar(day).getLunar();
            // The day's page view is taken from the pager adapter's views by position.
            View shown = home.delegate.getAdapter().getViews().get(page + days);
            assertTrue(text(shown, R.id.tv_almanac_lunar), text(shown, R.id.tv_almanac_lunar).startsWith(
                    "农历" + lunar.getMonthInChinese() + "月" + lunar.getDayInChinese() + " "));
            assertEquals("冲" + lunar.getDayChongDesc() + " 煞" + lunar.getDaySha(), text(shown, R.id.tv_almanac_chongsha));
            // These checks run only on the 节气 day: the header shows the term name, the label and
            // the icon.
            if (days == term) {
                assertEquals(View.VISIBLE, header.findViewById(R.id.tv_days_value).getVisibility());
                assertEquals(lunar.getJieQi(), text(header, R.id.tv_days_value));
                assertEquals(View.VISIBLE, header.findViewById(R.id.tv_day_label).getVisibility());
                assertEquals("今天", text(header, R.id.tv_day_label));
                assertEquals(View.VISIBLE, header.findViewById(R.id.iv_icon).getVisibility());
            }
            // For a day other than today, the 时辰 row names the 时辰 of that day's 00:00.
            assertEquals(Solar.fromYmdHms(day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1, day.get(Calendar.DAY_OF_MONTH), 0, 0, 0)
                    .getLunar().getTimeInGanZhi() + "时", text(row(1), R.id.tv_shichen_name));
            assertEquals("日柱天干: " + lunar.getDayGan(), text(row(5), R.id.tv_tiangan));
            // daymsg.json holds no entry for the 节气 day, so the message row is checked only for
            // plus and minus three.
            if (days != term) {
                assertEquals(days == 3 ? "三天后：慎始" : "三天前：慎终", text(row(6), R.id.tv_message));
                // The day is shown in two digits, so 5 shows as 05.
                assertEquals(String.format("%02d", day.get(Calendar.DAY_OF_MONTH)), text(row(6), R.id.tv_day));
                assertEquals(com.dh.commonutilslib.DateUtils.getWeekName(day.get(Calendar.DAY_OF_WEEK)), text(row(6), R.id.tv_week));
            }
        }
        // 今天 with the list scrolled down: the 每日一言 card shows today; back at the top the pager is on today
        row(5);
        activity.findViewById(R.id.layout_today).performClick();
        idleAfterSwipe();
        assertEquals("今天：守中", text(row(6), R.id.tv_message));
        assertEquals(String.format("%02d", now.get(Calendar.DAY_OF_MONTH)), text(row(6), R.id.tv_day));
        // Back at the top; after the delayed refresh the pager must be on today's page.
        row(0);
        idleAfterSwipe();
        assertEquals(page, home.viewPager.getCurrentItem());
        assertEquals(lunarHeader(now), home.tvLunarDate.getText().toString());
        // Hour 23 is read as hour 0, the day's own 子时 as the list counts it, so the expected name
        // matches the row.
        Lunar lunarNow = Solar.fromYmdHms(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH),
                now.get(Calendar.HOUR_OF_DAY) == 23 ? 0 : now.get(Calendar.HOUR_OF_DAY), 0, 0).getLunar();
        assertEquals(lunarNow.getTimeInGanZhi() + "时", text(row(1), R.id.tv_shichen_name));
        assertEquals("日柱天干: " + lunarNow.getDayGan(), text(row(5), R.id.tv_tiangan));
    }

    @Test
    public void moduleRowsAreFilledForTheDay() throws Exception {
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        // This year holds one holiday running from three to five days ahead, which is three days
        // off (+3, +4, +5); next year's list is empty.
        String holidays = String.format("{\"%d\": [{\"d\": \"%s\", \"title\": \"测试节\", \"start_time\": \"%s\", \"end_time\": \"%s\"}], \"%d\": []}",
                year, ymd(now, 3), ymd(now, 3), ymd(now, 5), year + 1);
        serverData("holidays.json", holidays,
                "daymsg.json", "{\"" + ymd(now, 0) + "\": {\"message\": \"今日一言：慎终如始\", \"image\": \"\"}}");
        long t = System.currentTimeMillis();
        // Seven open reminders one to seven hours ahead, then a switched-off one and a type-6 one
        // a minute ahead, neither of which may be listed.
        for (int i = 1; i <= 7; i++) {
            reminder("提醒" + i, 1, 1, t + i * 3600_000L);
        }
        reminder("关掉的", 1, 0, t + 60_000L);
        reminder("记事", 6, 1, t + 60_000L);
        start(true);

        // 时辰宜忌: twelve cells, the current 时辰 named in the details
        View shichen = row(1);
        assertEquals(12, ((RecyclerView) shichen.findViewById(R.id.rv_shichen)).getAdapter().getItemCount());
        // the day's list starts with its own 子时 (00-01), which also stands for 23-24 of that day
        Lunar lunarNow = Solar.fromYmdHms(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1,
                now.get(Calendar.DAY_OF_MONTH), now.get(Calendar.HOUR_OF_DAY) == 23 ? 0 : now.get(Calendar.HOUR_OF_DAY),
                0, 0).getLunar();
        assertEquals(lunarNow.getTimeInGanZhi() + "时", text(shichen, R.id.tv_shichen_name));

        // 节假日: the holiday with its days left and days off, and 节气 among the next ones
        View jieri = row(2);
        RecyclerView rvJieri = jieri.findViewById(R.id.rv_jieri);
        AppTest.settle(100);
        List<String> names = texts(rvJieri, R.id.tv_jieri_name);
        int at = names.indexOf("测试节");
        assertTrue(names.toString(), at >= 0);
        assertEquals("还有3天", text(rvJieri.getChildAt(at), R.id.tv_day_left));
        assertEquals("3天假", text(rvJieri.getChildAt(at), R.id.tv_fangjia_days));
        assertTrue(names.toString(), names.contains(lunarNow.getNextJieQi().getName()));

        // 吉日查询: the category entry opens the category screen
        row(3).findViewById(R.id.tv_category).performClick();
        assertEquals(YiJiCategoryActivity.class.getName(), AppTest.nextStarted(activity));

        // 我的提醒: the six earliest open reminders, then an added and a deleted one
        View remind = row(4);
        RecyclerView rvRemind = remind.findViewById(R.id.rv_remind);
        // The first six open reminders by time: the closed one and the type-6 one stay out, and
        // 提醒7 is cut off.
        assertEquals(Arrays.asList("提醒1", "提醒2", "提醒3", "提醒4", "提醒5", "提醒6"), texts(rvRemind, R.id.tv_remind_home_title));
        RemindChangeEvent delete = new RemindChangeEvent();
        AlarmBean first = new AlarmBean();
        // Id 1 is the first row saved in this test, 提醒1.
        first.setId(1);
        delete.setAlarmBean(first);
        delete.setHandleType(RemindHandleType.DELETE.getType());
        EventBus.getDefault().post(delete);
        RemindChangeEvent event = new RemindChangeEvent();
        // Thirty minutes ahead is earlier than every other shown reminder, so the new one leads
        // the list.
        event.setAlarmBean(reminder("新提醒", 1, 1, t + 1800_000L));
        event.setHandleType(RemindHandleType.ADD.getType());
        EventBus.getDefault().post(event);
        AppTest.settle(200);
        remind = row(4);
        rvRemind = remind.findViewById(R.id.rv_remind);
        // 提醒1 is gone and the new reminder is first, with six rows still shown.
        assertEquals(Arrays.asList("新提醒", "提醒2", "提醒3", "提醒4", "提醒5", "提醒6"), texts(rvRemind, R.id.tv_remind_home_title));
        remind.findViewById(R.id.tv_remind_more).performClick();
        assertEquals(RemindMainListActivity.class.getName(), AppTest.nextStarted(activity));

        // 今日五行
        View wuxing = row(5);
        String dayGz = lunarNow.getDayInGanZhi();
        assertEquals("日柱天干: " + dayGz.charAt(0), text(wuxing, R.id.tv_tiangan));
        assertEquals("日柱地支: " + dayGz.charAt(1), text(wuxing, R.id.tv_dizhi));
        assertEquals("纳音五行: " + dayGz + lunarNow.getDayNaYin(), text(wuxing, R.id.tv_nayin));
        // The label 二十八星宿 plus a colon and a space is 7 characters, so the substring keeps the
        // label and the 宿 name and drops whatever follows.
        assertEquals("二十八星宿: " + lunarNow.getXiu(), text(wuxing, R.id.tv_xingxiu).substring(0, 7 + lunarNow.getXiu().length()));

        // 每日一言: the backend's message; a tap opens seven days of it
        View dayMsg = row(6);
        assertEquals("今日一言：慎终如始", text(dayMsg, R.id.tv_message));
        dayMsg.findViewById(R.id.layout_day_msg).performClick();
        android.content.Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(DayMsgActivity.class.getName(), intent.getComponent().getClassName());
        DayMsgActivity dayMsgActivity = Robolectric.buildActivity(DayMsgActivity.class, intent).setup().get();
        android.support.v4.view.ViewPager pager = dayMsgActivity.findViewById(R.id.viewPager);
        // Seven days of messages give seven pages.
        assertEquals(7, pager.getAdapter().getCount());
        AppTest.await(() -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                View page = pager.getChildAt(i);
                // The page whose year view is tagged 6 must show today's backend message.
                if (Integer.valueOf(6).equals(page.findViewById(R.id.tv_day_msg_year).getTag())) {
                    return "今日一言：慎终如始".equals(text(page, R.id.tv_day_msg_content));
                }
            }
            return false;
        });
    }

    @Test
    public void moduleMenuChoosesAndOrdersTheHomeRows() {
        start(true);
        // Header type 0 first, then the module types in their starting order.
        assertEquals(Arrays.asList(0, 3, 1, 2, 4, 5, 6, 7, 8), types());
        row(3).findViewById(R.id.iv_menu).performClick();
        android.widget.PopupWindow popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.tv_module_manager).performClick();
        android.content.Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ModuleManagerActivity.class.getName(), intent.getComponent().getClassName());

        // Paused while the manager screen is open and resumed afterwards, so the home list is read
        // again after the change.
        controller.pause();
        ModuleManagerActivity manager = Robolectric.buildActivity(ModuleManagerActivity.class, intent).setup().get();
        android.widget.ListView list = manager.findViewById(R.id.listView_module);
        assertEquals("时辰宜忌", list.getItemAtPosition(1));
        // Tapping row 1 switches 时辰宜忌 off.
        list.performItemClick(list.getChildAt(1), 1, 1);          // 时辰宜忌 off
        // Long-pressing positions 5, 4, 3, 2, 1 in turn moves 每日一言 up one place each time, ending
        // at position 0.
        for (int i = 5; i > 0; i--) {                              // 每日一言 up to the top
            list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(i), i, i);
        }
        manager.findViewById(R.id.tv_header_right).performClick();
        assertTrue(manager.isFinishing());
        List<String> stored = new ArrayList<>();
        for (com.tx.txalmanac.bean.ModuleItem item : com.tx.txalmanac.module.ModuleManager.getInstance().getSelectedModules()) {
            stored.add(item.getModuleName());
        }
        assertEquals(Arrays.asList("每日一言", "吉日查询", "节假日", "我的提醒", "今日五行"), stored);

        controller.resume();
        AppTest.settle(300);
        // Type 1 is gone, 6 follows the header directly, and 7 and 8 stay at the end.
        assertEquals(Arrays.asList(0, 6, 3, 2, 4, 5, 7, 8), types());
        assertNotNull(row(6).findViewById(R.id.tv_message));
    }

    private List<Integer> types() {
        List<Integer> types = new ArrayList<>();
        for (int i = 0; i < home.adapter.getItemCount(); i++) {
            types.add(home.adapter.getItemViewType(i));
        }
        return types;
    }

    /**
     * Taps the view and expects the latest dialog to be a showing AlmanacPengzuDialog.
     */
    private android.app.Dialog explanation(View tapped) {
        tapped.performClick();
        AppTest.settle(100);
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof com.tx.txalmanac.dialog.AlmanacPengzuDialog);
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static List<String> lines(android.app.Dialog dialog) {
        // Each child of layout_pengzu_items is one line of the explanation.
        android.view.ViewGroup items = dialog.findViewById(R.id.layout_pengzu_items);
        List<String> result = new ArrayList<>();
        for (int i = 0; i < items.getChildCount(); i++) {
            result.add(((TextView) items.getChildAt(i)).getText().toString());
        }
        return result;
    }

    @Test
    public void yiJiXingsuAndPengzuExplanations() {
        start(true);
        Calendar today = Calendar.getInstance();
        Lunar lunar = Solar.fromCalendar(today).getLunar();
        int y = today.get(Calendar.YEAR), m = today.get(Calendar.MONTH) + 1, d = today.get(Calendar.DAY_OF_MONTH);
        // A weekend or holiday gives the red theme, otherwise green; the 宜 and 彭祖 titles take that
        // color.
        boolean red = com.dh.commonutilslib.DateUtils.isWeekend(today.get(Calendar.DAY_OF_WEEK))
                || !android.text.TextUtils.isEmpty(com.tx.txalmanac.utils.AlmanacUtils.getHoliday(y, m, d));
        int theme = red ? 0xffe35c57 : 0xff3aa55d;
        View page = home.delegate.getAdapter().getViews().get(home.viewPager.getCurrentItem());

        android.app.Dialog yi = explanation(page.findViewById(R.id.tv_almanac_yi));
        TextView title = yi.findViewById(R.id.tv_pengzu_title);
        assertEquals("宜", title.getText().toString());
        assertEquals(theme, title.getCurrentTextColor());
        List<String> yiLines = lines(yi);
        assertEquals(lunar.getDayYi().size(), yiLines.size());
        // Each 宜 line starts with its activity followed by ：属.
        assertTrue(yiLines.get(0), yiLines.get(0).startsWith(lunar.getDayYi().get(0) + "：属"));
        yi.dismiss();

        android.app.Dialog ji = explanation(page.findViewById(R.id.tv_almanac_ji));
        assertEquals("忌", ((TextView) ji.findViewById(R.id.tv_pengzu_title)).getText().toString());
        assertTrue(lines(ji).get(0).endsWith("这一天不宜进行"));
        ji.dismiss();

        // The 宿 explanation opens from the header's tv_lunar_year.
        android.app.Dialog xingsu = explanation(activity.findViewById(R.id.tv_lunar_year));
        assertEquals("二十八星宿", ((TextView) xingsu.findViewById(R.id.tv_pengzu_title)).getText().toString());
        assertTrue(lines(xingsu).get(0), lines(xingsu).get(0).startsWith(lunar.getXiu() + "宿("));
        xingsu.dismiss();

        android.app.Dialog pengzu = explanation(page.findViewById(R.id.tv_almanac_pengzu));
        assertEquals("彭祖百忌", ((TextView) pengzu.findViewById(R.id.tv_pengzu_title)).getText().toString());
        // Two lines: the rule for the day's stem, then the rule for its branch.
        assertEquals(Arrays.asList(lunar.getDayGan() + "日：" + lunar.getPengZuGan(), lunar.getDayZhi() + "日：" + lunar.getPengZuZhi()),
                lines(pengzu));
        assertEquals(theme, ((TextView) pengzu.findViewById(R.id.tv_pengzu_title)).getCurrentTextColor());
    }

    @Test
    public void jiriSearchPicksADayAndMovesTheHomePager() {
        start(true);
        row(3).findViewById(R.id.tv_category).performClick();
        android.content.Intent categoryIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(YiJiCategoryActivity.class.getName(), categoryIntent.getComponent().getClassName());

        YiJiCategoryActivity category = Robolectric.buildActivity(YiJiCategoryActivity.class, categoryIntent).setup().get();
        android.widget.GridView grid = category.findViewById(R.id.gridView_yiji_category);
        // The category grid fills after setup, so the test waits for it.
        AppTest.await(() -> grid.getAdapter().getCount() > 0);
        assertEquals("【常用】", grid.getAdapter().getItem(0));
        int at = -1;
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if ("嫁娶".equals(grid.getAdapter().getItem(i))) {
                at = i;
                break;
            }
        }
        assertTrue(at > 0);
        // The click goes by position only; no child view is passed.
        grid.performItemClick(null, at, at);
        android.content.Intent searchIntent = shadowOf(category).getNextStartedActivity();
        assertEquals(YiJiActivity.class.getName(), searchIntent.getComponent().getClassName());

        YiJiActivity search = Robolectric.buildActivity(YiJiActivity.class, searchIntent).setup().get();
        android.widget.ListView days = search.findViewById(R.id.listView_yiji);
        assertTrue(days.getAdapter().getCount() > 1);
        assertTrue(((TextView) search.findViewById(R.id.tv_yiji_hint)).getText().toString().startsWith("近半年宜嫁娶的日子共"));
        // Picks the second day in the results.
        days.performItemClick(null, 1, 1);
        assertTrue(search.isFinishing());
        android.content.Intent picked = shadowOf(search).getResultIntent();
        Calendar day = Calendar.getInstance();
        // Year, month and day come back as strings; the month is 1-based, hence -1.
        day.set(Integer.parseInt(picked.getStringExtra("year")), Integer.parseInt(picked.getStringExtra("month")) - 1,
                Integer.parseInt(picked.getStringExtra("day")));
        assertTrue(Solar.fromCalendar(day).getLunar().getDayYi().contains("嫁娶"));
        // The chosen day must lie ahead of now and have 嫁娶 among its 宜.
        assertTrue(day.after(Calendar.getInstance()));

        // Results are passed along by hand: from the search to the category screen, then from the
        // category screen to the main screen.
        shadowOf(category).receiveResult(searchIntent, android.app.Activity.RESULT_OK, picked);
        assertTrue(category.isFinishing());
        shadowOf(activity).receiveResult(categoryIntent, android.app.Activity.RESULT_OK, shadowOf(category).getResultIntent());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        // The home pager moves to the position that AlmanacUtils gives for the chosen day.
        assertEquals(com.tx.txalmanac.utils.AlmanacUtils.getPosition(day), home.viewPager.getCurrentItem());
        assertEquals(lunarHeader(day), ((TextView) activity.findViewById(R.id.tv_lunar_date)).getText().toString());
        assertEquals(String.format("%d年%d月", day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1), home.mTvAlmanacTime.getText().toString());
    }

    @Test
    public void solarTermOpensItsPageAndFestivalTermTabs() {
        start(true);
        Calendar c = Calendar.getInstance();
        // Walks back a day at a time to the latest 节气 on or before today.
        String term = Solar.fromCalendar(c).getLunar().getJieQi();
        while (term.isEmpty()) {
            c.add(Calendar.DAY_OF_MONTH, -1);
            term = Solar.fromCalendar(c).getLunar().getJieQi();
        }
        // Terms in calendar-year order from 小寒; a term's page number is its index plus one, so 立春
        // is page 3.
        List<String> order = Arrays.asList("小寒", "大寒", "立春", "雨水", "惊蛰", "春分", "清明", "谷雨", "立夏", "小满", "芒种", "夏至",
                "小暑", "大暑", "立秋", "处暑", "白露", "秋分", "寒露", "霜降", "立冬", "小雪", "大雪", "冬至");
        activity.findViewById(R.id.layout_header_action).performClick();
        android.content.Intent web = shadowOf(activity).getNextStartedActivity();
        assertNotNull("节气 page not opened", web);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // The address is built from the current year and that page number.
        assertTrue(webUrl(web), webUrl(web).startsWith(String.format("https://h5.almanac.example/huangli/jieqi/%d-%d.html",
                Calendar.getInstance().get(Calendar.YEAR), order.indexOf(term) + 1)));

        row(2).findViewById(R.id.tv_jieri_more).performClick();
        android.content.Intent more = shadowOf(activity).getNextStartedActivity();
        assertEquals(JieriJieqi2Activity.class.getName(), more.getComponent().getClassName());
        JieriJieqi2Activity tabs = Robolectric.buildActivity(JieriJieqi2Activity.class, more).setup().get();
        android.view.ViewGroup tabLayout = tabs.findViewById(R.id.tabLayout);
        assertEquals("节日", ((TextView) tabLayout.getChildAt(0)).getText().toString());
        assertEquals("节气", ((TextView) tabLayout.getChildAt(1)).getText().toString());
        android.support.v4.view.ViewPager pager = tabs.findViewById(R.id.viewPager_jieqi);
        tabLayout.getChildAt(1).performClick();
        AppTest.settle(100);
        assertEquals(1, pager.getCurrentItem());
        android.widget.ListView terms = null;
        for (Fragment f : tabs.getSupportFragmentManager().getFragments()) {
            // Tab fragments are told apart by their title argument; the 节气 fragment's root view is
            // the list.
            if ("节气".equals(f.getArguments().getString("title"))) {
                terms = (android.widget.ListView) f.getView();
            }
        }
        assertEquals(24, terms.getAdapter().getCount());
        assertTrue(String.valueOf(terms.getAdapter().getItem(23)).startsWith("冬至"));
    }

    private static String webUrl(android.content.Intent intent) {
        return ((com.dh.commonlibrary.WebParamsConfig) intent.getSerializableExtra("web_params_config")).getUrl();
    }

    /**
     * Finds the label in the text and requires exactly one ClickableSpan over it; calling onClick
     * stands in for a tap.
     */
    private static void tapSpan(TextView view, String label) {
        android.text.Spanned text = (android.text.Spanned) view.getText();
        int at = text.toString().indexOf(label);
        android.text.style.ClickableSpan[] spans = text.getSpans(at, at + label.length(), android.text.style.ClickableSpan.class);
        assertEquals(label, 1, spans.length);
        spans[0].onClick(view);
    }

    @Test
    public void privacyDialogsOnFirstRunStoreTheChoiceOnce() {
        PreferenceUtils.getInstance().putInt("privacy_show", 0);
        start(false);
        // The dialog comes up after a delay, so the looper is moved forward 1200 ms.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1200));
        android.app.Dialog first = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(first instanceof com.tx.txalmanac.dialog.PrivacyDialog);
        assertTrue(first.isShowing());
        TextView content = first.findViewById(R.id.tv_privacy_content);
        // Both links in the text open WebActivity with their article pages.
        tapSpan(content, "《用户服务协议》");
        android.content.Intent agreement = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), agreement.getComponent().getClassName());
        assertTrue(webUrl(agreement), webUrl(agreement).startsWith("https://h5.almanac.example/huangli/article/1001.html"));
        tapSpan(content, "《隐私政策》");
        String policy = webUrl(shadowOf(activity).getNextStartedActivity());
        assertTrue(policy, policy.startsWith("https://h5.almanac.example/huangli/article/1000.html"));

        TextView disagree = first.findViewById(R.id.tv_privacy_confirm);
        assertEquals("不同意", disagree.getText().toString());
        // Declining shows a second dialog and leaves privacy_show at 0.
        disagree.performClick();
        android.app.Dialog next = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(next != first && next.isShowing());
        assertEquals("下一步", ((TextView) next.findViewById(R.id.tv_privacy_confirm)).getText().toString());
        assertEquals(0, PreferenceUtils.getInstance().getInt("privacy_show"));
        // Its 下一步 leads to a third dialog, whose agree button is tv_privacy_cancel.
        next.findViewById(R.id.tv_privacy_confirm).performClick();
        android.app.Dialog again = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(again.isShowing());
        TextView agree = again.findViewById(R.id.tv_privacy_cancel);
        assertEquals("同意", agree.getText().toString());
        agree.performClick();
        assertTrue(!again.isShowing());
        // Agreeing closes the dialog and stores privacy_show as 1.
        assertEquals(1, PreferenceUtils.getInstance().getInt("privacy_show"));

        // The first activity is torn down before a new one is started.
        controller.pause().stop().destroy();
        start(false);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1200));
        android.app.Dialog latest = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // After agreeing, no new privacy dialog may appear; the latest dialog is either of another
        // kind or the one already closed.
        assertTrue(!(latest instanceof com.tx.txalmanac.dialog.PrivacyDialog) || latest == again);
    }

    @Test
    public void compassShowsTheDaysPositionsAndYunshiTheProfilesFortune() throws Exception {
        // Fortune data for the default profile: score, advice and luck items.
        serverData("yunshi.json", "{\"default\": {\"day\": {\"fen\": 88, \"desc\": \"宜早行动\"}, "
                + "\"kaiyun\": {\"luck\": {\"number\": \"6\", \"color\": \"青色\"}, \"taohua\": \"南方\"}}}");
        start(true);
        Calendar today = Calendar.getInstance();
        Lunar lunar = Solar.fromCalendar(today).getLunar();
        View page = home.delegate.getAdapter().getViews().get(home.viewPager.getCurrentItem());
        page.findViewById(R.id.tv_almanac_shen).performClick();
        android.content.Intent compassIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(CompassActivity.class.getName(), compassIntent.getComponent().getClassName());
        CompassActivity compass = Robolectric.buildActivity(CompassActivity.class, compassIntent).setup().get();
        // Header line: date, Chinese weekday and the day stem.
        assertEquals(String.format("%d年%d月%d日 星期%s（日干：%s）", today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1,
                today.get(Calendar.DAY_OF_MONTH), Solar.fromCalendar(today).getWeekInChinese(), lunar.getDayGan()),
                text(compass.getWindow().getDecorView(), R.id.tv_info_title));
        // The five positions appear one per line.
        assertEquals("喜神：" + lunar.getDayPositionXiDesc() + "\n财神：" + lunar.getDayPositionCaiDesc() + "\n福神："
                        + lunar.getDayPositionFuDesc() + "\n阳贵神：" + lunar.getDayPositionYangGuiDesc() + "\n阴贵神："
                        + lunar.getDayPositionYinGuiDesc(),
                text(compass.getWindow().getDecorView(), R.id.tv_info_content));

        com.tx.txalmanac.bean.BaseCSItem item = new com.tx.txalmanac.bean.BaseCSItem();
        item.setUrl("txhl://tool/jinriyunshi/");
        com.tx.txalmanac.utils.DeepLinkRouter.openCsItem(activity, item);
        android.content.Intent yunshiIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(YunshiActivity.class.getName(), yunshiIntent.getComponent().getClassName());
        // 今日运势 is the selected profile's fortune; without login it goes to login, without a profile to a new one
        YunshiActivity yunshi = Robolectric.buildActivity(YunshiActivity.class, yunshiIntent).setup().get();
        // Without a login the screen finishes and opens LoginActivity.
        assertTrue(yunshi.isFinishing());
        assertEquals(LoginActivity.class.getName(), AppTest.nextStarted(yunshi));
        AppTest.login("13900001919");
        yunshi = Robolectric.buildActivity(YunshiActivity.class, yunshiIntent).setup().get();
        // When logged in with no profile, it opens ProfileActivity in create mode.
        android.content.Intent create = shadowOf(yunshi).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), create.getComponent().getClassName());
        assertTrue(create.getBooleanExtra(ProfileActivity.EXTRA_CREATE, false));
        ProfileActivity form = Robolectric.buildActivity(ProfileActivity.class, create).setup().get();
        ((TextView) form.findViewById(R.id.et_profile_name)).setText("赵小满");
        ((TextView) form.findViewById(R.id.et_profile_birth)).setText("1990-03-04 06:15");
        form.findViewById(R.id.tv_profile_save).performClick();
        AppTest.await(form::isFinishing);
        // A third YunshiActivity, built after the profile is saved; its title fills once the data
        // arrives.
        View page2 = Robolectric.buildActivity(YunshiActivity.class, yunshiIntent).setup().get().getWindow().getDecorView();
        AppTest.await(() -> text(page2, R.id.tv_info_title).startsWith("赵小满"));
        assertEquals(String.format("赵小满  %d年%d月%d日", today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1,
                today.get(Calendar.DAY_OF_MONTH)), text(page2, R.id.tv_info_title));
        // The score and advice, a blank line, then the luck items from yunshi.json.
        assertEquals("88分  宜早行动\n\n幸运数字：6\n幸运颜色：青色\n桃花：南方", text(page2, R.id.tv_info_content));
        // Ends the session opened by AppTest.login.
        com.tx.loginmodule.manager.LoginManager.getInstance().logout();
    }
}
