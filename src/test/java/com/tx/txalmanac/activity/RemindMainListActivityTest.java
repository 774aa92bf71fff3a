package com.tx.txalmanac.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dh.commonutilslib.DateUtils;
import com.dh.commonutilslib.PreferenceUtils;
import com.tx.txalmanac.AppTest;
import com.tx.txalmanac.bean.AlarmBean;
import com.tx.txalmanac.dialog.WhiteSettingDialog;
import com.wnl.manac.R;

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

    @Test
    public void todaysReminderIsListedAndHintShownOncePerDay() {
        AppTest.server();
        AppTest.enableClicks();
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
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Dialog hint = ShadowDialog.getLatestDialog();
        assertTrue(hint instanceof WhiteSettingDialog);
        assertTrue(hint.isShowing());
        TextView text = hint.findViewById(R.id.tv_hint);
        assertTrue(String.valueOf(text.getText()), text.getText().toString().contains("【安全中心-授权管理-自启动管理】"));
        assertEquals(DateUtils.getCurrentTime("yyyy-MM-dd"), PreferenceUtils.getInstance().getString("white_setting_time"));
        hint.dismiss();
        assertFalse(shows(root, "结婚纪念日"));

        // the date picker moves the list to the picked day
        activity.timePicker.d();
        activity.timePicker.setDate(later);
        activity.timePicker.returnData();
        AppTest.await(() -> shows(root, "结婚纪念日"));
        assertFalse(shows(root, "体检日程"));

        // the header's 今天 button brings back today's list under today's date
        activity.findViewById(R.id.iv_header_right).performClick();
        AppTest.await(() -> shows(root, "体检日程"));
        assertTrue(shows(root, String.format("（今天）%1$02d月%2$02d日 %3$s", c.get(Calendar.MONTH) + 1,
                c.get(Calendar.DAY_OF_MONTH), DateUtils.getWeekName(c.get(Calendar.DAY_OF_WEEK)))));

        // the header's add button opens the editor for a schedule
        AppTest.settle(0);
        activity.findViewById(R.id.iv_header_right2).performClick();
        Intent add = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddBianqianActivity.class.getName(), add.getComponent().getClassName());
        assertEquals(1, add.getIntExtra("remind_type", 0));
        AppTest.settle(0);

        // the pull-down add menu: 闹钟 opens the list of alarm clocks
        activity.findViewById(R.id.layout_naozhong).performClick();
        Intent clocks = shadowOf(activity).getNextStartedActivity();
        assertEquals(RemindListActivity.class.getName(), clocks.getComponent().getClassName());
        assertEquals(4, clocks.getIntExtra("remind_type", 0));
    }
}
