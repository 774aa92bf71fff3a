/*
 * Tests the reminder detail screens under Robolectric against rows saved in the LitePal database.
 * Each case saves an AlarmBean with stored, opens a detail activity with that bean in the
 * "alarmBean" extra through open, then reads labels with text and re-reads the row with reload to
 * see what the screen wrote back. The first test covers the countdown for one-off, yearly, monthly
 * and weekly repeats, the expired state, the switch, a new background and editing. The second
 * checks lunar yearly birthdays against a day-by-day search in daysToLunar, and the third covers
 * the alarm-clock switch and the memo attachment list.
 */
package com.tx.txalmanac.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.TextView;

import com.dh.selectimagelib.bean.ImageItem;
import com.suke.widget.SwitchButton;
import com.tx.txalmanac.AppTest;
import com.tx.txalmanac.bean.AlarmBean;
import com.tx.txalmanac.bean.FileAddBean;
import com.tx.txalmanac.enums.FileType;
import com.tx.txalmanac.utils.AlmanacUtils;
import com.wnl.manac.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

/** 详情页：日程的倒计时或已过期、开关、换背景；闹钟详情的开关；备忘录详情的附件 */
@RunWith(RobolectricTestRunner.class)
public class ScheduleDetailActivityTest {

    /**
     * Create and remind times are both the given instant, with the 正点提醒 rule and the switch on
     * (isOpen 1); save() assigns the id that reload and the memo attachment later use to find this
     * row.
     */
    private static AlarmBean stored(int type, String title, long time, String repeat) {
        AlarmBean bean = new AlarmBean();
        bean.setType(type);
        bean.setTitle(title);
        bean.setCreateTime(time);
        bean.setRemindTime(time);
        bean.setAlarmRule("正点提醒");
        bean.setRepeat(repeat);
        bean.setIsOpen(1);
        bean.save();
        return bean;
    }

    private static AlarmBean reload(AlarmBean bean) {
        // Queries by id so assertions see what the activity persisted, not the in-memory bean that
        // was put in the intent.
        return DataSupport.where("id = ?", String.valueOf(bean.getId())).find(AlarmBean.class).get(0);
    }

    private static <T extends Activity> T open(Class<T> cls, AlarmBean bean) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        intent.putExtra("alarmBean", bean);
        // setup() drives the activity through create, start and resume; AppTest.settle(0) runs
        // before any view is read.
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        AppTest.settle(0);
        return activity;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void countdownOrExpiredSwitchAndBackgroundAreShownAndStored() throws Exception {
        AppTest.server();
        AppTest.enableClicks();
        // Two days and three hours ahead, so the largest unit is days: the count shows 02 with 天
        // beside it.
        long inTwoDays = System.currentTimeMillis() + 2 * 24 * 3600 * 1000L + 3 * 3600 * 1000L;
        AlarmBean birthday = stored(5, "妈妈生日", inTwoDays, "按年重复");
        ScheduleDetailActivity detail = open(ScheduleDetailActivity.class, birthday);
        assertEquals("妈妈生日", text(detail, R.id.tv_detail_title));
        assertEquals("生日", text(detail, R.id.tv_remind_type));
        assertEquals("按年重复", text(detail, R.id.tv_detail_repeat));
        assertEquals("还有", text(detail, R.id.tv11));
        assertEquals("02", text(detail, R.id.tv_minute));
        assertEquals("天", text(detail, R.id.tv12));

        ((SwitchButton) detail.findViewById(R.id.switchButton)).setChecked(false);
        AppTest.settle(0);
        // Turning the switch off must reach the stored row, not only the view.
        assertEquals(0, reload(birthday).getIsOpen());

        // a new background picked from the album is stored with the reminder
        detail.onAlbumSelected();
        // The album pick is answered with one ImageItem under "image_list" whose path is a real
        // temp file; the test then polls until the stored bgFilePath is non-empty.
        Intent pick = shadowOf(detail).getNextStartedActivity();
        ImageItem item = new ImageItem();
        item.imagePath = File.createTempFile("background", ".jpg").getAbsolutePath();
        ArrayList<ImageItem> images = new ArrayList<>();
        images.add(item);
        shadowOf(detail).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("image_list", images));
        AppTest.await(() -> !TextUtils.isEmpty(reload(birthday).getBgFilePath()));

        // edit: the editor opens with the reminder and its result is shown
        AppTest.settle(0);
        // The header's right icon opens AddBianqianActivity with the current bean; a changed title
        // returned as the result must replace the shown title.
        detail.findViewById(R.id.iv_header_right).performClick();
        Intent edit = shadowOf(detail).getNextStartedActivity();
        assertEquals(AddBianqianActivity.class.getName(), edit.getComponent().getClassName());
        AlarmBean editing = (AlarmBean) edit.getSerializableExtra("alarmBean");
        assertEquals("妈妈生日", editing.getTitle());
        editing.setTitle("妈妈六十大寿");
        shadowOf(detail).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("alarmBean", editing));
        assertEquals("妈妈六十大寿", text(detail, R.id.tv_detail_title));

        // repeats begun long ago: yearly and monthly ones whose day is still ahead count to it
        Calendar soon = Calendar.getInstance();
        // 181 minutes is 3 h 1 min, so the count reads 03 时; going back 48 years puts the first
        // occurrence long in the past while this year's date is still today.
        soon.add(Calendar.MINUTE, 181);
        soon.add(Calendar.YEAR, -48);
        ScheduleDetailActivity yearly = open(ScheduleDetailActivity.class, stored(5, "爸爸生日", soon.getTimeInMillis(), "按年重复"));
        assertEquals("03时", text(yearly, R.id.tv_minute) + text(yearly, R.id.tv12));
        // The start is now only 4 years back on the same day of the month, so the monthly
        // occurrence is also today, three hours ahead.
        soon.add(Calendar.YEAR, 44);
        ScheduleDetailActivity monthly = open(ScheduleDetailActivity.class, stored(1, "交房租", soon.getTimeInMillis(), "按月重复"));
        assertEquals("03时", text(monthly, R.id.tv_minute) + text(monthly, R.id.tv12));

        // weekly ones (stored as 每周X) count to today while its time is ahead, else to the next matching day
        String days = "日一二三四五六";
        Calendar ahead = Calendar.getInstance();
        ahead.add(Calendar.MINUTE, 2);
        ahead.add(Calendar.DAY_OF_MONTH, -7);
        // DAY_OF_WEEK runs from 1 for Sunday, so subtracting 1 indexes days, whose first character
        // is 日.
        int day = ahead.get(Calendar.DAY_OF_WEEK) - 1;
        // The rule lists the start's weekday and the one two days later; with the time 2 minutes
        // ahead, today's occurrence is next, so the unit is 分.
        String twoDays = "每周" + days.charAt(day) + ",每周" + days.charAt((day + 2) % 7);
        ScheduleDetailActivity weekly = open(ScheduleDetailActivity.class, stored(1, "周会", ahead.getTimeInMillis(), twoDays));
        assertEquals("分", text(weekly, R.id.tv12));
        Calendar passed = Calendar.getInstance();
        passed.add(Calendar.MINUTE, -2);
        passed.add(Calendar.DAY_OF_MONTH, -7);
        // Only the start's weekday, and its time 2 minutes past, so the next occurrence is a week
        // away: 7 days minus 2 minutes is 6 days 23 hours 58 minutes, shown as 06天23时.
        String oneDay = "每周" + days.charAt(passed.get(Calendar.DAY_OF_WEEK) - 1);
        weekly = open(ScheduleDetailActivity.class, stored(1, "例会", passed.getTimeInMillis(), oneDay));
        assertEquals("06天23时", text(weekly, R.id.tv_minute) + text(weekly, R.id.tv12) + text(weekly, R.id.tv_second) + text(weekly, R.id.tv13));

        // One day back and no repeat, so the screen shows 已过期 and hides the countdown digits; type
        // 1 is labelled 日程 where type 5 was 生日.
        AlarmBean past = stored(1, "昨天的会", System.currentTimeMillis() - 24 * 3600 * 1000L, "不重复");
        ScheduleDetailActivity expired = open(ScheduleDetailActivity.class, past);
        assertEquals("日程", text(expired, R.id.tv_remind_type));
        assertEquals("已过期", text(expired, R.id.tv11));
        assertTrue(expired.findViewById(R.id.tv11).isShown());
        assertFalse(expired.findViewById(R.id.tv_minute).isShown());
    }

    /** 自 from 那天起，第几天是农历 month day（闰月不算） */
    private static int daysToLunar(Calendar from, String month, String day) {
        // Counts forward a day at a time from a copy of from and returns the first offset whose
        // lunar month and day match with index 3 equal to "0"; there is no upper bound, so the
        // loop runs until such a day is found.
        Calendar c = (Calendar) from.clone();
        for (int n = 0; ; n++, c.add(Calendar.DAY_OF_MONTH, 1)) {
            String[] l = AlmanacUtils.solarToLunar(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
            if (l[0].equals(month) && l[1].equals(day) && "0".equals(l[3])) {
                return n;
            }
        }
    }

    /** 农历按年重复的生日数到下一个农历月日：明年初的（如腊月初八）、本农历年稍后的、本农历年已过的 */
    @Test
    public void lunarYearlyCountsToTheNextOccurrenceOfItsLunarDate() {
        AppTest.server();
        // the reminder's time of day is 90 minutes from now, so the count is in whole days plus an hour or so
        Calendar start = Calendar.getInstance();
        start.add(Calendar.MINUTE, 90);
        Calendar nextJanuary = (Calendar) start.clone();
        // The 15th of January next year lands early in the lunar calendar, the first kind of case
        // the test names.
        nextJanuary.set(start.get(Calendar.YEAR) + 1, Calendar.JANUARY, 15);
        Calendar later = (Calendar) start.clone();
        later.add(Calendar.DAY_OF_MONTH, 10);
        Calendar passed = (Calendar) start.clone();
        passed.add(Calendar.DAY_OF_MONTH, -10);
        for (Calendar date : new Calendar[]{nextJanuary, later, passed}) {
            String[] lunar = AlmanacUtils.solarToLunar(date.get(Calendar.YEAR), date.get(Calendar.MONTH) + 1, date.get(Calendar.DAY_OF_MONTH));
            // a leap month or a 三十 that some years lack is moved past, to keep the date unambiguous
            while ("1".equals(lunar[3]) || "三十".equals(lunar[1])) {
                date.add(Calendar.DAY_OF_MONTH, 1);
                lunar = AlmanacUtils.solarToLunar(date.get(Calendar.YEAR), date.get(Calendar.MONTH) + 1, date.get(Calendar.DAY_OF_MONTH));
            }
            Calendar first = (Calendar) date.clone();
            // The first occurrence is set 36 years back so only the lunar month and day can decide
            // the next date.
            first.add(Calendar.YEAR, -36);
            AlarmBean birthday = stored(5, "外婆生日", first.getTimeInMillis(), "按年重复");
            birthday.setUseLunar(1);
            birthday.setLunarStartMonth(lunar[0]);
            birthday.setLunarStartDay(lunar[1]);
            ScheduleDetailActivity detail = open(ScheduleDetailActivity.class, birthday);
            // Whole days to the next matching lunar date, two digits at least: the later case
            // gives 10 when no day is skipped, while the passed case runs about a lunar year ahead
            // and prints three digits.
            String expected = String.format("%02d天", daysToLunar(start, lunar[0], lunar[1]));
            // The lunar month and day are the failure message, naming which of the three cases
            // broke.
            assertEquals(lunar[0] + lunar[1], expected, text(detail, R.id.tv_minute) + text(detail, R.id.tv12));
        }
    }

    /** 闹钟详情的开关取消或重新定时；备忘录详情列出附件 */
    @Test
    public void alarmClockDetailSwitchesAndMemoDetailListsAttachments() throws Exception {
        AppTest.server();
        AppTest.enableClicks();
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, 1);
        // Tomorrow at 06:30, so a one-off alarm clock is still in the future and the screen can
        // show its next ring time.
        c.set(Calendar.HOUR_OF_DAY, 6);
        c.set(Calendar.MINUTE, 30);
        AlarmBean clock = stored(4, "晨跑", c.getTimeInMillis(), "不重复");
        AlarmClockDetailActivity detail = open(AlarmClockDetailActivity.class, clock);
        assertEquals("晨跑", text(detail, R.id.tv_detail_title));
        assertTrue(text(detail, R.id.tv_next_ring).startsWith("下次响铃："));
        // The shadow AlarmManager records scheduled alarms: switching off must leave none,
        // switching on again must schedule exactly one.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) detail.getSystemService(Context.ALARM_SERVICE));
        SwitchButton sw = detail.findViewById(R.id.switchButton);
        sw.setChecked(false);
        AppTest.settle(0);
        assertEquals(0, reload(clock).getIsOpen());
        assertEquals("闹钟已关闭", text(detail, R.id.tv_next_ring));
        assertEquals(0, alarms.getScheduledAlarms().size());
        sw.setChecked(true);
        AppTest.settle(0);
        assertEquals(1, reload(clock).getIsOpen());
        assertEquals(1, alarms.getScheduledAlarms().size());

        AlarmBean memo = stored(6, "购物清单", System.currentTimeMillis(), "不重复");
        FileAddBean photo = new FileAddBean();
        photo.setType(FileType.IMAGE.getType());
        photo.setPath(File.createTempFile("memo", ".jpg").getAbsolutePath());
        // The attachment is linked to the memo through its saved id; the detail list must then
        // hold exactly one item.
        photo.setAlarmbean_id(memo.getId());
        photo.save();
        BeiwangluDetailActivity memoDetail = open(BeiwangluDetailActivity.class, memo);
        assertEquals("购物清单", text(memoDetail, R.id.tv_detail_title));
        assertEquals(1, ((RecyclerView) memoDetail.findViewById(R.id.recyclerView_file)).getAdapter().getItemCount());
    }
}
