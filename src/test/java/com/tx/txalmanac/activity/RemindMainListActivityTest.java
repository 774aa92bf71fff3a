/*
 * Tests RemindMainListActivity only through what its decor view shows: shows() searches the view
 * tree for a visible TextView with exact text, touch() sends taps and swipes to the week bar, and
 * schedule() saves a reminder and posts an add event. One test walks a single activity through
 * today's list and the daily hint, the date picker, the today button, taps and swipes on the week
 * bar and the two header actions. Each step relies on the day the previous step left selected, so
 * the steps must keep their order.
 */
package com.tx.txalmanac.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dh.commonutilslib.DateUtils;
import com.dh.commonutilslib.PreferenceUtils;
import com.tx.txalmanac.AppTest;
import com.tx.txalmanac.bean.AlarmBean;
import com.tx.txalmanac.bean.RemindChangeEvent;
import com.tx.txalmanac.dialog.WhiteSettingDialog;
import com.tx.txalmanac.enums.RemindHandleType;
import com.wnl.manac.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Calendar;

/** 提醒首页：当天的提醒列在周历下；每天一次的自启动提示；选日期换到那天的提醒；加号打开编辑页 */
@RunWith(RobolectricTestRunner.class)
public class RemindMainListActivityTest {

    /**
     * Depth-first search: a TextView with the exact text counts only if isShown, which also needs
     * every ancestor visible; a hidden match returns false for that node and the search moves on
     * to its siblings.
     */
    static boolean shows(View v, String text) {
        if (v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText()))) {
            return v.isShown();
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                if (shows(g.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** 在周历第一行从 from 格划到 to 格（单位：格宽）；相同即点一下 */
    static void touch(View week, float from, float to) {
        // Positions are given in cell widths, x = cells × width / 7, so 1.5 is the middle of the
        // second column; for a 1080-pixel bar a cell is about 154.3 px and 1.5 becomes x ≈ 231.4.
        float cellWidth = week.getWidth() / 7f;
        // The y value is 54 dp below the top padding, converted with the display density, so it
        // falls in the first row at any screen density.
        float y = week.getPaddingTop() + 54 * week.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        week.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from * cellWidth, y, 0));
        // Four evenly spaced moves, 10 ms apart; for example 6.3 to 0.7 gives x at 4.9, 3.5, 2.1
        // and 0.7 cells. When from equals to no move is sent, so the down and up make a tap.
        for (int i = 1; i <= 4 && from != to; i++) {
            float x = (from + (to - from) * i / 4) * cellWidth;
            week.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // The up event comes at 50 ms, after the last move at 40 ms, then the UI is given 100 ms
        // to settle.
        week.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, to * cellWidth, y, 0));
        AppTest.settle(100);
    }

    /** 存一条不重复的日程并发出新增事件，如编辑页所做 */
    static void schedule(String title, long time) {
        AlarmBean bean = new AlarmBean();
        bean.setType(1);
        bean.setTitle(title);
        bean.setRemindTime(time);
        bean.setCreateTime(time);
        bean.setAlarmRule("正点提醒");
        bean.setRepeat("不重复");
        bean.setIsOpen(1);
        bean.save();
        // Posting the event with the saved bean is how the activity learns of the new reminder
        // here; only subscribers registered at the time of posting receive it.
        RemindChangeEvent event = new RemindChangeEvent(bean);
        event.setHandleType(RemindHandleType.ADD.getType());
        EventBus.getDefault().post(event);
    }

    @Test
    public void todaysReminderIsListedAndHintShownOncePerDay() {
        AppTest.server();
        AppTest.enableClicks();
        // Today at 23:30 with the seconds left as they are; the second reminder is three days
        // later, so it must stay out of today's list.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 23);
        c.set(Calendar.MINUTE, 30);
        AlarmBean bean = new AlarmBean();
        bean.setType(1);
        bean.setTitle("体检日程");
        bean.setRemindTime(c.getTimeInMillis());
        bean.setCreateTime(c.getTimeInMillis());
        bean.setAlarmRule("正点提醒");
        bean.setRepeat("不重复");
        bean.setIsOpen(1);
        bean.save();
        Calendar later = (Calendar) c.clone();
        later.add(Calendar.DAY_OF_MONTH, 3);
        AlarmBean laterBean = new AlarmBean();
        laterBean.setType(2);
        laterBean.setTitle("结婚纪念日");
        laterBean.setRemindTime(later.getTimeInMillis());
        laterBean.setCreateTime(later.getTimeInMillis());
        laterBean.setAlarmRule("正点提醒");
        laterBean.setRepeat("按年重复");
        laterBean.setIsOpen(1);
        laterBean.save();

        final RemindMainListActivity activity = Robolectric.buildActivity(RemindMainListActivity.class).setup().get();
        final View root = activity.getWindow().getDecorView();
        AppTest.await(() -> shows(root, "体检日程"));
        // The hint dialog shows up only after main-looper time passes, so 600 ms are idled before
        // the latest dialog is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Dialog hint = ShadowDialog.getLatestDialog();
        assertTrue(hint instanceof WhiteSettingDialog);
        assertTrue(hint.isShowing());
        TextView text = hint.findViewById(R.id.tv_hint);
        assertTrue(String.valueOf(text.getText()), text.getText().toString().contains("【安全中心-授权管理-自启动管理】"));
        // The stored date is today's, which is what the hint compares against to show itself once
        // per day.
        assertEquals(DateUtils.getCurrentTime("yyyy-MM-dd"), PreferenceUtils.getInstance().getString("white_setting_time"));
        hint.dismiss();
        assertFalse(shows(root, "结婚纪念日"));

        // the date picker moves the list to the picked day
        activity.timePicker.show();
        // setDate followed by returnData acts as a user confirming that date in the picker.
        activity.timePicker.setDate(later);
        activity.timePicker.returnData();
        AppTest.await(() -> shows(root, "结婚纪念日"));
        assertFalse(shows(root, "体检日程"));

        // the header's 今天 button brings back today's list under today's date
        activity.findViewById(R.id.iv_header_right).performClick();
        AppTest.await(() -> shows(root, "体检日程"));
        assertTrue(shows(root, String.format("（今天）%1$02d月%2$02d日 %3$s", c.get(Calendar.MONTH) + 1,
                c.get(Calendar.DAY_OF_MONTH), DateUtils.getWeekName(c.get(Calendar.DAY_OF_WEEK)))));

        // after a tap on another day of this week and 今天, a reminder added today is listed under today
        View week = activity.findViewById(R.id.calendarView);
        // DAY_OF_WEEK is 1 for Sunday, so cell is today's 0-based column with Sunday first; a
        // Wednesday gives 4, so cell is 3.
        int cell = c.get(Calendar.DAY_OF_WEEK) - 1;
        // cell - 0.5 is the middle of the column left of today, e.g. 2.5 for cell 3; on Sunday
        // (cell 0) column 1 at 1.5 is tapped instead, so another day of this week is always
        // selected.
        touch(week, cell == 0 ? 1.5f : cell - 0.5f, cell == 0 ? 1.5f : cell - 0.5f);
        activity.findViewById(R.id.iv_header_right).performClick();
        AppTest.settle(0);
        // One minute before 23:30 today, so the new reminder still belongs to today.
        schedule("新日程", c.getTimeInMillis() - 60_000L);
        AppTest.await(() -> shows(root, "新日程"));
        assertTrue(shows(root, "体检日程"));

        // a swipe to the next week and back: the date header follows the day the week bar selects
        Calendar next = (Calendar) c.clone();
        next.add(Calendar.DAY_OF_MONTH, 7);
        // A right-to-left swipe from 6.3 to 0.7 cells moves the bar to the next week, and the
        // header must then show the date seven days ahead; the reverse swipe returns to this week.
        touch(week, 6.3f, 0.7f);
        AppTest.await(() -> shows(root, String.format("%1$02d月%2$02d日 %3$s", next.get(Calendar.MONTH) + 1,
                next.get(Calendar.DAY_OF_MONTH), DateUtils.getWeekName(next.get(Calendar.DAY_OF_WEEK)))));
        touch(week, 0.7f, 6.3f);
        AppTest.await(() -> shows(root, "新日程"));
        assertTrue(shows(root, String.format("（今天）%1$02d月%2$02d日 %3$s", c.get(Calendar.MONTH) + 1,
                c.get(Calendar.DAY_OF_MONTH), DateUtils.getWeekName(c.get(Calendar.DAY_OF_WEEK)))));

        // with the week's first day (Sunday) selected, a swipe lists the Sunday the bar moves to
        Calendar sunday = (Calendar) c.clone();
        // Subtracting cell days reaches this week's Sunday, the first column; the second reminder
        // is exactly seven days of milliseconds later, on next week's Sunday.
        sunday.add(Calendar.DAY_OF_MONTH, -cell);
        schedule("周日晨跑", sunday.getTimeInMillis());
        schedule("买春联", sunday.getTimeInMillis() + 7 * 86_400_000L);
        // A tap at 0.5 cells hits column 0, selecting Sunday before the swipes, so each swipe must
        // land on the matching Sunday.
        touch(week, 0.5f, 0.5f);
        AppTest.await(() -> shows(root, "周日晨跑"));
        touch(week, 6.3f, 0.7f);
        AppTest.await(() -> shows(root, "买春联") && !shows(root, "周日晨跑"));
        touch(week, 0.7f, 6.3f);
        AppTest.await(() -> shows(root, "周日晨跑") && !shows(root, "买春联"));

        // the header's add button opens the editor for a schedule
        AppTest.settle(0);
        activity.findViewById(R.id.iv_header_right2).performClick();
        // Started activities are only recorded, so each header action is checked through the
        // intent it queued.
        Intent add = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddBianqianActivity.class.getName(), add.getComponent().getClassName());
        assertEquals(1, add.getIntExtra("remind_type", 0));
        AppTest.settle(0);

        // the pull-down add menu: 闹钟 opens the list of alarm clocks
        activity.findViewById(R.id.layout_naozhong).performClick();
        // The alarm-clock entry opens RemindListActivity with remind_type 4.
        Intent clocks = shadowOf(activity).getNextStartedActivity();
        assertEquals(RemindListActivity.class.getName(), clocks.getComponent().getClassName());
        assertEquals(4, clocks.getIntExtra("remind_type", 0));
    }
}
