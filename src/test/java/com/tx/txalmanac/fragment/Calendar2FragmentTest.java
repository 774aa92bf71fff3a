/*
 * Drives MainActivity's calendar tab end to end under Robolectric, against a BackendServer whose
 * data directory is swapped for each test. setUp copies the server's seed files into a temporary
 * directory, rewrites holidays.json and yunshi.json with data tied to the current month and to two
 * birth dates, and points the server at that directory; tearDown points it back. Each test opens
 * the tab with openCalendarTab, acts through synthesized touches or clicks, then reads day-cell
 * descriptions, TextViews, the score view and the list's visible texts, waiting with AppTest.await
 * while the UI updates asynchronously. Activities the tab starts are taken from the shadow's queue
 * and built separately, and their results are handed back with receiveResult.
 */
package com.tx.txalmanac.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chaychan.library.BottomBarLayout;
import com.dh.commonlibrary.net.ResponseCallback;
import com.haibin.calendarview.CalendarView;
import com.nlf.calendar.Lunar;
import com.nlf.calendar.Solar;
import com.tx.loginmodule.bean.UserData;
import com.tx.loginmodule.manager.LoginManager;
import com.tx.txalmanac.AppTest;
import com.tx.txalmanac.activity.AddBianqianActivity;
import com.tx.txalmanac.activity.MainActivity;
import com.tx.txalmanac.activity.ProfileActivity;
import com.tx.txalmanac.activity.RemindListActivity;
import com.tx.txalmanac.activity.ScheduleDetailActivity;
import com.tx.txalmanac.bean.AlarmBean;
import com.tx.txalmanac.bean.CommonBean;
import com.tx.txalmanac.bean.FileAddBean;
import com.tx.txalmanac.bean.LoginEvent;
import com.tx.txalmanac.net.AlarmApi;
import com.tx.txalmanac.server.BackendServer;
import com.tx.txalmanac.view.YsRoundView;
import com.wnl.manac.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/** 万年历标签页（MainActivity 的第二个标签）：月历、所选日的列表、运势卡片、添加提醒、登录与退出 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp-xhdpi")
public class Calendar2FragmentTest {

    /**
     * One fortune record that yunshi.json maps to each birth date. The day score 91 is what tests
     * wait for after a profile is chosen. The 1985 entry is the same record with only the day's
     * "fen" changed to 66, so switching profiles shows up as a score change. Other values come
     * back as asserted texts: week 77/88/70/55 and month 80/82/81/83.
     */
    private static final String FORTUNE = "{\"day\": {\"fen\": 91}, \"tomorrow\": {\"fen\": 64, \"desc\": \"宜静\"},"
            + " \"week\": {\"all\": {\"fen\": 77}, \"shiye\": {\"fen\": 70, \"qushifen\": [1,2,3,4,5,6,7]},"
            + " \"ganqing\": {\"fen\": 88, \"qushifen\": [7,6,5,4,3,2,1]}, \"caiyun\": {\"fen\": 55, \"qushifen\": [5,5,5,5,5,5,5]}},"
            + " \"month\": {\"fen\": 80, \"shiye\": {\"fen\": 81}, \"gangqing\": {\"fen\": 82}, \"caiyun\": {\"fen\": 83}},"
            + " \"kaiyun\": {\"luck\": {\"number\": \"8\", \"color\": \"紫色\"}, \"taohua\": \"北方\"},"
            + " \"tomorrow_kaiyun\": {\"luck\": {\"number\": \"2\", \"color\": \"白色\"}, \"taohua\": \"南方\"}}";

    private BackendServer server;
    private File seedDir;
    private File dataDir;
    /**
     * The date is captured once, when the test instance is built, and every expectation below uses
     * it; month is 1-based because Calendar.MONTH counts from 0.
     */
    private final Calendar today = Calendar.getInstance();
    private final int year = today.get(Calendar.YEAR);
    private final int month = today.get(Calendar.MONTH) + 1;
    private final int day = today.get(Calendar.DAY_OF_MONTH);

    /**
     * Kept so that tests can pause, resume or destroy the activity to trigger the tab's reload
     * paths.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private Calendar2Fragment fragment;

    @Before
    public void setUp() throws Exception {
        server = AppTest.server();
        seedDir = server.getDataDir();
        // Writes go to a fresh copy, so the seed files the server started with stay untouched.
        dataDir = Files.createTempDirectory("calendar-data").toFile();
        File[] seeds = seedDir.listFiles();
        // listFiles returns null when the path is not a readable directory; an empty array then
        // means nothing gets copied.
        for (File f : seeds == null ? new File[0] : seeds) {
            Files.copy(f.toPath(), new File(dataDir, f.getName()).toPath());
        }
        // 本月 10 日到 12 日放假（"测试节"），与今天是哪一天无关
        String ym = String.format("%04d-%02d", year, month);
        // The holiday runs from the 10th to the 12th inclusive, so the 10th reads "10 测试节 休" and
        // the 13th has no "休".
        write("holidays.json", "{\"" + year + "\": [{\"d\": \"" + ym + "-10\", \"title\": \"测试节\", \"start_time\": \""
                + ym + "-10\", \"end_time\": \"" + ym + "-12\"}]}");
        // The keys are the birth dates used by addProfileOnServer and saveNewProfile: 1990-03-04
        // gives day score 91 and 1985-07-01 gives 66.
        write("yunshi.json", "{\"1990-03-04\": " + FORTUNE + ", \"1985-07-01\": "
                + FORTUNE.replace("\"fen\": 91", "\"fen\": 66") + "}");
        server.setDataDir(dataDir);
    }

    @After
    public void tearDown() {
        // Restores the seed directory, so the next setUp copies unmodified seeds.
        server.setDataDir(seedDir);
    }

    private void write(String name, String json) throws Exception {
        Files.write(new File(dataDir, name).toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    // ------------------------------------------------------------------ 步骤

    /** 启动主页面并点底部的"日历" */
    private void openCalendarTab() {
        openCalendarTab(true);
    }

    /** awaitSeedHoliday: wait until the seed data's holiday on the 10th shows */
    private void openCalendarTab(boolean awaitSeedHoliday) {
        // setup() takes the activity through create, start, resume and visible, so the tab bar
        // exists before the click.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        AppTest.settle(200);
        BottomBarLayout bar = activity.findViewById(R.id.main_tab_group);
        // Child index 1 of the bar is the calendar tab.
        bar.getChildAt(1).performClick();
        // Waits for the fragment's view and for a laid-out CalendarView, because tapDay and
        // swipeToNextMonth compute coordinates from its width.
        AppTest.await(() -> calendarFragment() != null && calendarFragment().calendarView.getWidth() > 0);
        fragment = calendarFragment();
        // The seed holiday showing on the 10th marks that holidays have loaded.
        // holidaysAreCachedForAnHour passes false once the 10th is no longer expected to be a
        // holiday.
        if (awaitSeedHoliday) {
            AppTest.await(() -> cell(year, month, 10).contains("休"));
        }
    }

    private Calendar2Fragment calendarFragment() {
        // Returns the first Calendar2Fragment whose view exists; null means not ready yet, which
        // the await in openCalendarTab treats as keep waiting.
        for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof Calendar2Fragment && f.getView() != null) {
                return (Calendar2Fragment) f;
            }
        }
        return null;
    }

    private String cell(int y, int m, int d) {
        // A null description becomes "", so callers can use contains and endsWith without a null
        // check.
        String text = fragment.calendarView.describeDay(y, m, d);
        return text == null ? "" : text;
    }

    /** 点月历上本月的某一天（月历从周日开始，六行七列） */
    private void tapDay(int d) {
        CalendarView view = fragment.calendarView;
        Calendar first = Calendar.getInstance();
        // Only the date fields are set; the time of day left over from now does not affect
        // DAY_OF_WEEK.
        first.set(year, month - 1, 1);
        // Zero-based grid position with Sunday as column 0. If the 1st is a Wednesday (DAY_OF_WEEK
        // 4), day 10 gives 3 + 9 = 12, which is row 1, column 5.
        int index = first.get(Calendar.DAY_OF_WEEK) - 1 + d - 1;
        float density = view.getResources().getDisplayMetrics().density;
        float x = view.getWidth() / 7f * (index % 7 + 0.5f);
        // The y value skips the top padding and a 28dp header strip, then centres on a 52dp row.
        // At xhdpi (density 2), row 1 is padding + 56 + 104 × 1.5 = padding + 212 px.
        float y = view.getPaddingTop() + 28 * density + 52 * density * (index / 7 + 0.5f);
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The UP comes 50 ms later at the same point, so the view sees a tap, not a drag.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        AppTest.settle(100);
    }

    /** 在月历上从右往左划：下一个月 */
    private void swipeToNextMonth() {
        CalendarView view = fragment.calendarView;
        float y = view.getHeight() / 2f;
        float w = view.getWidth();
        long t = SystemClock.uptimeMillis();
        // Starts at 90% of the width; the four moves step through 70%, 50%, 30% and 10%, and the
        // UP lands at 10%: a leftward drag at mid height.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.9f, y, 0));
        for (int i = 1; i <= 4; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, w * (0.9f - 0.2f * i), y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, w * 0.1f, y, 0));
        AppTest.settle(100);
    }

    private String text(int id) {
        TextView tv = fragment.getView().findViewById(id);
        // Null when the id is not in the fragment's layout; awaitText compares with
        // expected.equals, so a null simply keeps it waiting.
        return tv == null ? null : tv.getText().toString();
    }

    private void awaitText(int id, String expected) {
        AppTest.await(() -> expected.equals(text(id)));
    }

    private int score() {
        YsRoundView view = fragment.getView().findViewById(R.id.ysRoundView);
        // -1 means the score view is absent, which never matches a real score.
        return view == null ? -1 : view.getScore();
    }

    private static String lunarText(int y, int m, int d) {
        Lunar lunar = Solar.fromYmd(y, m, d).getLunar();
        // Expected lunar date text built from the same library: the lunar month name plus "月" plus
        // the lunar day name.
        return lunar.getMonthInChinese() + "月" + lunar.getDayInChinese();
    }

    private static long at(int y, int m, int d, int hour) {
        Calendar c = Calendar.getInstance();
        // clear() zeroes minutes' seconds and milliseconds, so the result is exactly the given
        // hour.
        c.clear();
        c.set(y, m - 1, d, hour, 0);
        return c.getTimeInMillis();
    }

    private static AlarmBean storeAlarm(int type, String title, String repeat, long time) {
        AlarmBean bean = new AlarmBean();
        bean.setType(type);
        bean.setTitle(title);
        bean.setRepeat(repeat);
        bean.setAlarmRule("正点提醒");
        bean.setCreateTime(time);
        bean.setRemindTime(time);
        bean.setIsOpen(1);
        bean.setDaiban_show(type == 7 ? 1 : 0);
        // Saved straight into the LitePal database that the tab reads reminders from.
        bean.save();
        return bean;
    }

    /** 列表里所有可见的文字（含 RecyclerView 的行） */
    private static void texts(View v, List<String> out) {
        // Hidden or gone views are skipped together with their whole subtree, so only what a user
        // could see is collected.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    private List<String> listTexts() {
        List<String> out = new ArrayList<>();
        texts(fragment.mLv, out);
        return out;
    }

    private static View findText(View v, String text) {
        // Depth-first search that returns the first visible TextView whose text equals the given
        // text exactly, or null.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.getVisibility() == View.VISIBLE) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** 文字所在的 RecyclerView 行 */
    private static View rowOf(View v) {
        // Walks up to the list row that is the RecyclerView's direct child; the view must sit
        // inside a RecyclerView.
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    private Intent nextStarted(Class<?> type) {
        // getNextStartedActivity removes each intent it returns, so intents for other classes
        // skipped here are gone for later calls.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        while (intent != null && !type.getName().equals(intent.getComponent().getClassName())) {
            intent = shadowOf(activity).getNextStartedActivity();
        }
        return intent;
    }

    /** 点运势卡片打开的页面：标题栏|标题|内容 */
    private String openedFortune() {
        // Clicks the card, builds YunshiActivity from the captured intent, waits for its info
        // title, then joins header, title and content with "|".
        fortuneCard().performClick();
        Intent intent = nextStarted(com.tx.txalmanac.activity.YunshiActivity.class);
        assertNotNull("运势页没有打开", intent);
        View page = Robolectric.buildActivity(com.tx.txalmanac.activity.YunshiActivity.class, intent).setup().get()
                .getWindow().getDecorView();
        AppTest.await(() -> ((TextView) page.findViewById(R.id.tv_info_title)).getText().length() > 0);
        return ((TextView) page.findViewById(R.id.tv_header_mid)).getText() + "|"
                + ((TextView) page.findViewById(R.id.tv_info_title)).getText() + "|"
                + ((TextView) page.findViewById(R.id.tv_info_content)).getText();
    }

    /** 卡片上没人填的段落（事业、财富、开运指南）不显示 */
    private void assertNoUnfilledSections() {
        for (int id : new int[]{R.id.layout_work, R.id.layout_caifu, R.id.layout_kaiyun}) {
            View section = fortuneCard().findViewById(id);
            // A section passes if it is not in the card's layout at all, or is present but not
            // shown.
            assertTrue(section == null || !section.isShown());
        }
    }

    private View fortuneCard() {
        View card = fragment.getView().findViewById(R.id.ysRoundView);
        // Climbs from the score view to the card's row, the direct child of mLv, which is the
        // clickable card.
        while (card.getParent() != fragment.mLv) {
            card = (View) card.getParent();
        }
        return card;
    }

    /** 新建测算资料页：填好姓名，生日 1990-03-04 06:15，女，保存 */
    private ProfileActivity saveNewProfile(Intent create, String name) {
        // create is null when no ProfileActivity was started.
        assertNotNull("新建测算资料没有打开", create);
        ProfileActivity form = Robolectric.buildActivity(ProfileActivity.class, create).setup().get();
        ((TextView) form.findViewById(R.id.et_profile_name)).setText(name);
        ((TextView) form.findViewById(R.id.et_profile_birth)).setText("1990-03-04 06:15");
        form.findViewById(R.id.rb_profile_female).performClick();
        form.findViewById(R.id.tv_profile_save).performClick();
        // Waits until the form finishes after saving; callers then read its result intent.
        AppTest.await(form::isFinishing);
        return form;
    }

    private static String newMobile() {
        // 137 plus eight digits from the microsecond clock. Example: nanoTime / 1000 =
        // 1234567890123 leaves 67890123, giving 13767890123. Each call thus tends to produce a
        // new, unregistered number.
        return "137" + String.format("%08d", (System.nanoTime() / 1000) % 100000000L);
    }

    /** 帐号里的测算用户（新帐号的第一个就是本人资料） */
    private static void addProfileOnServer(String name, String birth, int gender) {
        // gender 1 shows as "男" in the profile list; the tests use 2 for the female profile.
        await(cb -> AlarmApi.addUser(name, birth, gender, "", "", cb));
    }

    /**
     * Lets await accept any callback-style API call as a lambda.
     */
    private interface Call {
        void start(ResponseCallback<String> callback);
    }

    private static String await(Call call) {
        // A one-slot array that the anonymous callback can write to; it ends up holding either the
        // data string or an AssertionError.
        final Object[] done = new Object[1];
        call.start(new ResponseCallback<String>() {
            @Override
            public void onSuccess(String data) {
                done[0] = data;
            }

            @Override
            public void onError(int code, String msg) {
                done[0] = new AssertionError(code + " " + msg);
            }
        });
        AppTest.await(() -> done[0] != null);
        // If onError fired, the assertion fails with the error code and message as its text.
        assertTrue(String.valueOf(done[0]), done[0] instanceof String);
        return (String) done[0];
    }

    // ------------------------------------------------------------------ 1 月历

    @Test
    public void monthGridShowsHolidaysRemindersTitleAndReturnsToToday() {
        // The first day of last month; add rolls January back to December of the previous year.
        Calendar last = Calendar.getInstance();
        last.set(year, month - 1, 1);
        last.add(Calendar.MONTH, -1);
        // 上个月 5 日建的"按月重复"提醒，本月和下月的 5 日都有点；本月 20 日的一次性提醒只在 20 日有点
        storeAlarm(1, "交房租", "按月重复", at(last.get(Calendar.YEAR), last.get(Calendar.MONTH) + 1, 5, 9));
        // A one-time reminder, so only the 20th gets a dot; the 21st is checked to stay clean.
        storeAlarm(1, "体检", "不重复", at(year, month, 20, 8));

        openCalendarTab();
        // The header has no zero padding, e.g. "2025年3月".
        assertEquals(year + "年" + month + "月", text(R.id.tv_header_time));
        assertEquals("10 测试节 休", cell(year, month, 10));
        assertTrue(cell(year, month, 12), cell(year, month, 12).contains("休"));
        assertFalse(cell(year, month, 13), cell(year, month, 13).contains("休"));
        assertTrue(cell(year, month, 5), cell(year, month, 5).endsWith("•"));
        assertTrue(cell(year, month, 20), cell(year, month, 20).endsWith("•"));
        assertFalse(cell(year, month, 21), cell(year, month, 21).endsWith("•"));

        // 点另一天，再点"今天"回到今天
        int other = day == 15 ? 16 : 15;
        // Any day other than today, so that going back to today is an actual change.
        tapDay(other);
        awaitText(R.id.tv_calendar_nongli, lunarText(year, month, other));
        fragment.getView().findViewById(R.id.iv_today).performClick();
        AppTest.settle(100);
        // iv_today must move the selection back to today's day.
        assertEquals(day, fragment.calendarView.getSelectedCalendar().getDay());
        awaitText(R.id.tv_calendar_nongli, lunarText(year, month, day));

        // 划到下个月：标题跟着变，按月重复的提醒在下月 5 日也有点
        swipeToNextMonth();
        // Next month from the 1st; add rolls December over to January of the next year.
        Calendar next = Calendar.getInstance();
        next.set(year, month - 1, 1);
        next.add(Calendar.MONTH, 1);
        int ny = next.get(Calendar.YEAR);
        int nm = next.get(Calendar.MONTH) + 1;
        assertEquals(ny + "年" + nm + "月", text(R.id.tv_header_time));
        assertTrue(cell(ny, nm, 5), cell(ny, nm, 5).endsWith("•"));
        // The one-time reminder on this month's 20th must not repeat into next month.
        assertFalse(cell(ny, nm, 20), cell(ny, nm, 20).endsWith("•"));
    }

    /** 节假日按年缓存一小时：一小时内再开不问后台，过了一小时先显示缓存再换成后台的新数据 */
    @Test
    public void holidaysAreCachedForAnHour() throws Exception {
        openCalendarTab();
        // Destroys the activity, so the next openCalendarTab builds a new one that loads holidays
        // again.
        controller.pause().stop().destroy();
        String ym = String.format("%04d-%02d", year, month);
        // The server now has only a 20th–21st holiday; the cached copy still has the 10th–12th.
        write("holidays.json", "{\"" + year + "\": [{\"d\": \"" + ym + "-20\", \"title\": \"新假期\", \"start_time\": \""
                + ym + "-20\", \"end_time\": \"" + ym + "-21\"}]}");

        openCalendarTab();
        AppTest.settle(300);
        // Within the hour the cached year is used, so the new 20th holiday must not appear even
        // after 300 ms.
        assertFalse(cell(year, month, 20), cell(year, month, 20).contains("休"));
        controller.pause().stop().destroy();

        android.content.ContentValues old = new android.content.ContentValues();
        // Backdates the cache by 61 minutes (3600000 + 60000 ms), past the one-hour limit.
        old.put("cacheTime", System.currentTimeMillis() - 3600000L - 60000L);
        // Changes only this year's cached holiday row, the one the tab reads.
        DataSupport.updateAll(com.tx.txalmanac.bean.JieriJsonBean.class, old, "year=?", String.valueOf(year));
        // The 10th is not awaited: after refresh it is no longer a holiday, so the test waits for
        // the 20th.
        openCalendarTab(false);
        AppTest.await(() -> cell(year, month, 20).contains("休"));
        // After refresh the 10th loses "休", so the server data replaces the cache rather than
        // being merged with it.
        assertFalse(cell(year, month, 10), cell(year, month, 10).contains("休"));
    }

    // ------------------------------------------------------------------ 2 所选日的列表

    @Test
    public void selectingADayFillsTheListWithAlmanacRemindersAndTodos() {
        storeAlarm(1, "看牙医", "不重复", at(year, month, 10, 9));
        AlarmBean todo = storeAlarm(7, "买菜", "不重复", at(year, month, 10, 18));
        openCalendarTab();

        tapDay(10);
        Lunar lunar = Solar.fromYmd(year, month, 10).getLunar();
        awaitText(R.id.tv_calendar_nongli, lunarText(year, month, 10));
        // The jinian line begins with the ganzhi year, month and day, each followed by its unit
        // and a space.
        assertTrue(text(R.id.tv_calendar_jinian), text(R.id.tv_calendar_jinian).startsWith(
                lunar.getYearInGanZhi() + "年 " + lunar.getMonthInGanZhi() + "月 " + lunar.getDayInGanZhi() + "日"));
        Calendar ten = Calendar.getInstance();
        ten.set(year, month - 1, 10);
        // The week line is "周" plus the weekday character (Sunday first, indexed by DAY_OF_WEEK -
        // 1), then " 第N周".
        assertTrue(text(R.id.tv_calendar_week), text(R.id.tv_calendar_week).matches(
                "周" + "日一二三四五六".charAt(ten.get(Calendar.DAY_OF_WEEK) - 1) + " 第\\d+周"));
        List<String> shown = listTexts();
        assertTrue(shown.toString(), shown.contains("测试节"));
        assertTrue(shown.toString(), shown.contains("看牙医"));
        assertTrue(shown.toString(), shown.contains("买菜"));

        // 宜 → 说明对话框，列出这一天宜的事项
        fragment.getView().findViewById(R.id.view_yi_click).performClick();
        // The dialog the click just opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        List<String> dialogTexts = new ArrayList<>();
        texts(dialog.getWindow().getDecorView(), dialogTexts);
        assertTrue(dialogTexts.toString(), dialogTexts.contains("宜"));
        ViewGroup yiGroup = fragment.getView().findViewById(R.id.viewGroup_limitRow_yi);
        String firstYi = ((TextView) yiGroup.getChildAt(0)).getText().toString();
        // The first yi item on the card must appear in the dialog followed by a full-width colon,
        // as an entry and its explanation.
        assertTrue(dialogTexts.toString(), dialogTexts.toString().contains(firstYi + "："));
        dialog.dismiss();

        // 提醒 → 详情
        rowOf(findText(fragment.mLv, "看牙医")).performClick();
        // Clicking the reminder row must start ScheduleDetailActivity.
        assertNotNull("详情没有打开", nextStarted(ScheduleDetailActivity.class));

        // 全部待办 → 列出未完成待办的提醒列表
        findText(fragment.mLv, "全部待办").performClick();
        RemindListActivity all = Robolectric.buildActivity(RemindListActivity.class, nextStarted(RemindListActivity.class))
                .setup().get();
        final RecyclerView allList = all.findViewById(R.id.recyclerView);
        AppTest.await(() -> findText(allList, "买菜") != null);

        // 待办打勾 → 存为已完成
        rowOf(findText(fragment.mLv, "买菜")).findViewById(R.id.iv_daiban_check).performClick();
        AppTest.settle(100);
        assertEquals(0, DataSupport.findAll(AlarmBean.class, todo.getId()).get(0).getDaiban_show());

        // 节气那天显示节气
        int termDay = 1;
        // Finds the first day of this month that has a solar term; every Gregorian month has two,
        // so the loop ends inside the month.
        while (Solar.fromYmd(year, month, termDay).getLunar().getJieQi().isEmpty()) {
            termDay++;
        }
        tapDay(termDay);
        awaitText(R.id.tv_calendar_jieqi, Solar.fromYmd(year, month, termDay).getLunar().getJieQi());
    }

    // ------------------------------------------------------------------ 3 运势卡片

    @Test
    public void fortuneCardShowsTheProfileUsersFortuneFromTheBackend() {
        AppTest.login(newMobile());
        // The birth date matches the 1990-03-04 key in yunshi.json, so the day score is 91.
        addProfileOnServer("林小雨", "1990-03-04 08:00", 2);

        openCalendarTab();
        AppTest.await(() -> "林小雨".equals(text(R.id.tv_name)) && score() == 91);
        assertEquals("8", text(R.id.tv_lucky_number));
        assertEquals("紫色", text(R.id.tv_lucky_color));
        assertEquals("北方", text(R.id.tv_lucky_position));
        // Today's date without zero padding, e.g. "2025年3月7日".
        assertEquals(year + "年" + month + "月" + day + "日", text(R.id.tv_time));
        assertNoUnfilledSections();

        // 本周：分数、时间段、各项分数
        findText(fragment.mLv, "本周").performClick();
        AppTest.settle(100);
        // Week mode shows the week's overall score 77, a date range, and 88 where the day mode
        // shows the lucky number.
        assertEquals(77, score());
        assertTrue(text(R.id.tv_time), text(R.id.tv_time).contains("~"));
        assertEquals("88", text(R.id.tv_lucky_number));
        assertNoUnfilledSections();
        // 各张卡片打开它那一段的运势
        assertEquals("本周运势|林小雨  " + text(R.id.tv_time) + "|77分\n\n感情：88\n事业：70\n财运：55", openedFortune());
        findText(fragment.mLv, "本月").performClick();
        AppTest.settle(100);
        assertEquals("本月运势|林小雨  " + month + "月|80分\n\n感情：82\n事业：81\n财运：83", openedFortune());
        assertNoUnfilledSections();
        findText(fragment.mLv, "明日").performClick();
        AppTest.settle(100);
        assertEquals("明日运势|林小雨  " + text(R.id.tv_time) + "|64分  宜静\n\n幸运数字：2\n幸运颜色：白色\n桃花：南方", openedFortune());
        // 另选两周外的一天：打开的是那天的本周
        findText(fragment.mLv, "本周").performClick();
        String thisWeek = text(R.id.tv_time);
        // A day 14 away that stays in this month: day ≤ 14 gives at most 28, otherwise at least 1.
        // Example: day 20 → 6.
        tapDay(day <= 14 ? day + 14 : day - 14);
        // Waits for the week range to change, so the card has moved to the tapped day's week.
        AppTest.await(() -> !thisWeek.equals(text(R.id.tv_time)));
        assertTrue(openedFortune().startsWith("本周运势|林小雨  " + text(R.id.tv_time) + "|"));

        // 点用户行 → 测算资料（结果 41），选另一个人 → 卡片换成他的运势
        addProfileOnServer("王大山", "1985-07-01 12:00", 1);
        // Back to the day mode before opening the profile picker.
        findText(fragment.mLv, "今日").performClick();
        fragment.getView().findViewById(R.id.layout_user_info).performClick();
        Intent choose = nextStarted(ProfileActivity.class);
        assertNotNull("测算资料没有打开", choose);
        ProfileActivity profiles = Robolectric.buildActivity(ProfileActivity.class, choose).setup().get();
        // Rows read "name  gender  birth"; waits until the second profile has loaded from the
        // server.
        AppTest.await(() -> findText(profiles.findViewById(R.id.listView_profile), "王大山  男  1985-07-01 12:00") != null);
        android.widget.ListView list = profiles.findViewById(R.id.listView_profile);
        int position = 0;
        // Finds the row index of that profile; the await above ensures the row exists.
        while (!((TextView) list.getChildAt(position)).getText().toString().startsWith("王大山")) {
            position++;
        }
        list.performItemClick(list.getChildAt(position), position, position);
        assertTrue(profiles.isFinishing());
        // The chosen profile's result is handed to MainActivity by hand, which is how the tab
        // receives it here.
        shadowOf(activity).receiveResult(choose, android.app.Activity.RESULT_OK, shadowOf(profiles).getResultIntent());
        // The 1985-07-01 key carries a day score of 66, so the card has switched to the new
        // person.
        AppTest.await(() -> "王大山".equals(text(R.id.tv_name)) && score() == 66);
    }

    @Test
    public void exampleUserLeadsToCreatingTheOwnProfileWhoseFortuneShows() {
        AppTest.login(newMobile());
        openCalendarTab();
        // 帐号还没有测算资料：显示示例用户
        AppTest.await(() -> "测试".equals(text(R.id.tv_name)));
        // With only the example user, the user row leads to the form that creates a new profile.
        fragment.getView().findViewById(R.id.layout_user_info).performClick();
        Intent create = nextStarted(ProfileActivity.class);
        ProfileActivity form = saveNewProfile(create, "赵小满");
        shadowOf(activity).receiveResult(create, android.app.Activity.RESULT_OK, shadowOf(form).getResultIntent());
        AppTest.await(() -> "赵小满".equals(text(R.id.tv_name)) && score() == 91);
        // The new profile must be stored locally as the selected user.
        assertEquals("赵小满", DataSupport.where("isSelected=1").find(com.tx.txalmanac.bean.User.class).get(0).getUsername());
    }

    @Test
    public void profileMadeFromTheFortunePageReachesTheTab() {
        AppTest.login(newMobile());
        openCalendarTab();
        AppTest.await(() -> "测试".equals(text(R.id.tv_name)));
        // 卡片 → 运势页 → 没有资料，新建；保存后回到本页
        controller.pause();
        // The card opens the fortune page; with no profile there, that page starts
        // ProfileActivity, whose intent is passed to saveNewProfile.
        fortuneCard().performClick();
        Intent yunshi = nextStarted(com.tx.txalmanac.activity.YunshiActivity.class);
        assertNotNull("运势页没有打开", yunshi);
        saveNewProfile(shadowOf(Robolectric.buildActivity(com.tx.txalmanac.activity.YunshiActivity.class, yunshi).setup().get())
                .getNextStartedActivity(), "梁晚秋");
        // Resuming the tab must pick up the profile saved on the other page.
        controller.resume();
        AppTest.await(() -> "梁晚秋".equals(text(R.id.tv_name)) && score() == 91);
    }

    // ------------------------------------------------------------------ 4 添加提醒

    @Test
    public void addButtonOpensTheEditorAndTheSavedReminderShowsOnGridAndList() {
        openCalendarTab();
        fragment.getView().findViewById(R.id.iv_add).performClick();
        Intent intent = nextStarted(AddBianqianActivity.class);
        assertNotNull("添加提醒没有打开", intent);
        // The add button opens the editor with remind_type 1.
        assertEquals(1, intent.getIntExtra("remind_type", 0));

        AddBianqianActivity editor = Robolectric.buildActivity(AddBianqianActivity.class, intent).setup().get();
        AppTest.settle(100);
        ((TextView) editor.findViewById(R.id.et_title)).setText("取快递");
        // The header's right button saves, and the editor then finishes.
        editor.findViewById(R.id.iv_header_right).performClick();
        AppTest.await(editor::isFinishing);
        AppTest.settle(100);

        // Exactly one stored reminder with that title, i.e. saved once.
        assertEquals(1, DataSupport.where("title=?", "取快递").find(AlarmBean.class).size());
        // Saved for today, so today's cell gains a dot and the list shows the title.
        assertTrue(cell(year, month, day), cell(year, month, day).endsWith("•"));
        assertTrue(listTexts().toString(), listTexts().contains("取快递"));
    }

    // ------------------------------------------------------------------ 5 登录与退出

    @Test
    public void loginAndLogoutRefreshUserFortuneAndReminders() {
        // 帐号在后台已有测算资料和今天的一条提醒
        String mobile = newMobile();
        // The account's uid is kept for deleting its local reminders later.
        UserData account = AppTest.login(mobile);
        addProfileOnServer("周一鸣", "1990-03-04 07:30", 1);
        // A reminder at 10:00 today, stored only on the server for this account.
        await(cb -> AlarmApi.saveAlarm(0, 1, "开周会", String.format("%04d-%02d-%02d 10:00", year, month, day), 0L, 1,
                "0", "", "", "0", "", new HashMap<String, String>(), "", 0, new ArrayList<FileAddBean>(), 0, cb));
        // Logged out, so the tab opens without the account's profile or reminders.
        LoginManager.getInstance().logout();

        openCalendarTab();
        assertFalse(listTexts().contains("周一鸣"));
        assertFalse(listTexts().contains("开周会"));

        // 登录（登录页在上面时本页暂停，回来时刷新）
        controller.pause();
        // Logs in while the tab is paused, then posts the LoginEvent the tab listens for; the
        // refresh shows after resume.
        AppTest.login(mobile);
        EventBus.getDefault().post(new LoginEvent());
        controller.resume();
        // Profile name, score 91 from the 1990-03-04 key, and the server reminder must all arrive.
        AppTest.await(() -> "周一鸣".equals(text(R.id.tv_name)) && score() == 91 && listTexts().contains("开周会"));
        assertTrue(cell(year, month, day), cell(year, month, day).endsWith("•"));

        // 退出：本地的帐号提醒已清掉（帐号页做的），回来时提醒重新读取
        controller.pause();
        LoginManager.getInstance().logout();
        // Only this account's local reminders are removed.
        DataSupport.deleteAll(AlarmBean.class, "uid=?", String.valueOf(account.getUid()));
        CommonBean logout = new CommonBean();
        // A CommonBean of type 2 is posted as the logout event.
        logout.setType(2);
        EventBus.getDefault().post(logout);
        controller.resume();
        // The reminder must disappear from both the list and today's cell.
        AppTest.await(() -> !listTexts().contains("开周会"));
        assertFalse(cell(year, month, day), cell(year, month, day).endsWith("•"));
    }
}
