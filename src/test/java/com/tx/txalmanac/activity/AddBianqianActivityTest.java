/*
 * Drives the reminder editor AddBianqianActivity end to end: each test builds it with a
 * remind_type extra, plus an alarmBean extra when editing, fills the form, taps the header save
 * button and waits for the activity to finish. Results are read back as AlarmBean rows through
 * LitePal's DataSupport, and from the latest toast, the shadow AlarmManager and the result intent.
 * Screens the editor starts are only recorded by Robolectric. The rule picker is therefore built
 * by hand from the recorded intent, and its result is handed back with receiveResult.
 */
package com.tx.txalmanac.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.ListView;
import android.widget.TextView;

import com.tx.txalmanac.AppTest;
import com.tx.txalmanac.bean.AlarmBean;
import com.wnl.manac.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** 添加日程：空标题被拒；提醒规则经 AlarmRuleActivity 选回；按农历选时间；保存到本地、按规则提前定时，编辑页关闭 */
@RunWith(RobolectricTestRunner.class)
public class AddBianqianActivityTest {

    @Test
    public void scheduleIsRefusedWithoutTitleThenSavedLocallyWithItsRule() {
        AppTest.server();
        AppTest.enableClicks();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddBianqianActivity.class);
        intent.putExtra("remind_type", 1);
        intent.putExtra("remind_title", "新建日程");
        AddBianqianActivity activity = Robolectric.buildActivity(AddBianqianActivity.class, intent).setup().get();
        AppTest.settle(100);

        // An empty title is caught before anything is saved, and only a toast is shown.
        activity.findViewById(R.id.iv_header_right).performClick();
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
        AppTest.settle(0);

        ((EditText) activity.findViewById(R.id.et_title)).setText("牙医复诊");
        activity.findViewById(R.id.layout_alarm_rule).performClick();
        AppTest.settle(0);
        // The tap only records the outgoing intent; the test checks that it targets
        // AlarmRuleActivity with from set to 0, then builds that screen itself.
        Intent ruleIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(AlarmRuleActivity.class.getName(), ruleIntent.getComponent().getClassName());
        assertEquals(0, ruleIntent.getIntExtra("from", -1));
        AlarmRuleActivity rules = Robolectric.buildActivity(AlarmRuleActivity.class, ruleIntent).setup().get();
        ListView list = rules.findViewById(R.id.listView_rule);
        // Row 0 starts checked; after rows 0 and 1 are tapped, the rule that comes back reads
        // 提前5分钟.
        assertTrue(list.isItemChecked(0));
        list.performItemClick(list, 0, 0);
        list.performItemClick(list, 1, 1);
        rules.findViewById(R.id.tv_header_right).performClick();
        assertTrue(rules.isFinishing());
        // Hands the picker's recorded result code and intent to the editor as its activity result,
        // which is what fills tv_alarm_rule.
        shadowOf(activity).receiveResult(ruleIntent, shadowOf(rules).getResultCode(), shadowOf(rules).getResultIntent());
        assertEquals("提前5分钟", ((TextView) activity.findViewById(R.id.tv_alarm_rule)).getText().toString());

        // the start time is picked on the lunar calendar
        AppTest.settle(0);
        activity.findViewById(R.id.layout_start_time).performClick();
        AppTest.settle(0);
        // The first NumberPicker met depth-first under the window is taken as the year wheel;
        // moving it one year up is what the later year check on createTime expects.
        NumberPicker year = firstWheel(activity.getWindow().getDecorView());
        year.setValue(year.getValue() + 1);
        // Switching to the lunar calendar before confirming is what stores useLunar as 1 and a
        // lunar month ending in 月.
        activity.findViewById(R.id.tv_lunar).performClick();
        activity.findViewById(R.id.tv_complete).performClick();
        AppTest.settle(0);
        assertEquals("农历", ((TextView) activity.findViewById(R.id.tv_solar_title)).getText().toString());

        activity.findViewById(R.id.iv_header_right).performClick();
        AppTest.await(activity::isFinishing);
        List<AlarmBean> saved = DataSupport.where("title = ?", "牙医复诊").find(AlarmBean.class);
        assertEquals(1, saved.size());
        AlarmBean bean = saved.get(0);
        assertEquals(1, bean.getType());
        assertEquals("提前5分钟", bean.getAlarmRule());
        assertEquals("不重复", bean.getRepeat());
        assertEquals(1, bean.getUseLunar());
        java.util.Calendar picked = java.util.Calendar.getInstance();
        picked.setTimeInMillis(bean.getCreateTime());
        // If the test runs in year N, the picked start must fall in year N+1.
        assertEquals(java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) + 1, picked.get(java.util.Calendar.YEAR));
        assertTrue(bean.getLunarStartMonth(), bean.getLunarStartMonth().endsWith("月"));
        // The five-minute rule is applied as 5 × 60 × 1000 = 300000 ms before the start, and the
        // single scheduled alarm fires at that remind time.
        assertEquals(bean.getCreateTime() - 5 * 60 * 1000L, bean.getRemindTime());
        assertEquals("创建成功", ShadowToast.getTextOfLatestToast());
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(bean.getRemindTime(), alarms.getNextScheduledAlarm().triggerAtTime);
    }

    /**
     * Preorder search: the view itself is checked before its children, children are searched in
     * index order, and null comes back when the tree holds no NumberPicker.
     */
    private static NumberPicker firstWheel(View v) {
        if (v instanceof NumberPicker) {
            return (NumberPicker) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                NumberPicker found = firstWheel(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** 待办、记事、闹钟各由自己的表单保存，类型对应存进库 */
    @Test
    public void todoMemoAndAlarmClockAreSavedFromTheirForms() {
        AppTest.server();
        AppTest.enableClicks();
        // The three arrays line up by index: types 7 and 4 are typed into et_title and type 6 into
        // et_content, and the check reads content back only for type 6.
        int[] types = {7, 6, 4};
        String[] titles = {"买牛奶", "今天读完第三章", "周末早起"};
        int[] fields = {R.id.et_title, R.id.et_content, R.id.et_title};
        for (int i = 0; i < types.length; i++) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddBianqianActivity.class);
            intent.putExtra("remind_type", types[i]);
            AddBianqianActivity activity = Robolectric.buildActivity(AddBianqianActivity.class, intent).setup().get();
            AppTest.settle(0);
            ((EditText) activity.findViewById(fields[i])).setText(titles[i]);
            activity.findViewById(R.id.iv_header_right).performClick();
            AppTest.await(activity::isFinishing);
            // Each type is saved once in this test, so exactly one row per type is expected; the
            // title serves as the assertion message.
            List<AlarmBean> saved = DataSupport.where("type = ?", String.valueOf(types[i])).find(AlarmBean.class);
            assertEquals(titles[i], 1, saved.size());
            String shown = types[i] == 6 ? saved.get(0).getContent() : saved.get(0).getTitle();
            assertEquals(titles[i], shown);
        }
    }

    /** 编辑已有的日程：改标题后存回同一条记录，结果带回修改后的提醒 */
    @Test
    public void editingAScheduleUpdatesTheSameRecord() {
        AppTest.server();
        AppTest.enableClicks();
        // Two hours ahead: now plus 7200000 ms.
        long time = System.currentTimeMillis() + 2 * 3600 * 1000L;
        AlarmBean bean = new AlarmBean();
        bean.setType(1);
        bean.setTitle("周会");
        bean.setCreateTime(time);
        bean.setRemindTime(time);
        bean.setAlarmRule("正点提醒");
        bean.setRepeat("按月重复");
        bean.setIsOpen(1);
        // LitePal's save gives the bean its row id, which later proves that the edit updated this
        // row rather than adding one.
        bean.save();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddBianqianActivity.class);
        intent.putExtra("remind_type", 1);
        intent.putExtra("alarmBean", bean);
        AddBianqianActivity activity = Robolectric.buildActivity(AddBianqianActivity.class, intent).setup().get();
        AppTest.settle(0);
        EditText title = activity.findViewById(R.id.et_title);
        assertEquals("周会", title.getText().toString());
        assertEquals("按月重复", ((TextView) activity.findViewById(R.id.tv_repeat)).getText().toString());
        title.setText("周会（改到三楼）");
        // the start time opened and confirmed as it stands keeps the saved time
        activity.findViewById(R.id.layout_start_time).performClick();
        AppTest.settle(0);
        // Confirming the picker unchanged must keep the stored start time.
        activity.findViewById(R.id.tv_complete).performClick();
        activity.findViewById(R.id.iv_header_right).performClick();
        AppTest.await(activity::isFinishing);
        List<AlarmBean> all = DataSupport.where("type = ?", "1").find(AlarmBean.class);
        // A single type-1 row with the original id means the edit was made in place.
        assertEquals(1, all.size());
        assertEquals(bean.getId(), all.get(0).getId());
        assertEquals("周会（改到三楼）", all.get(0).getTitle());
        assertEquals("按月重复", all.get(0).getRepeat());
        // Compared in whole minutes: integer division by 60000 drops seconds and milliseconds, so
        // 125000 and 170000 ms both give minute 2.
        assertEquals(time / 60_000L, all.get(0).getCreateTime() / 60_000L);
        // The edited bean travels back under alarmBean in the result intent.
        AlarmBean returned = (AlarmBean) shadowOf(activity).getResultIntent().getSerializableExtra("alarmBean");
        assertEquals("周会（改到三楼）", returned.getTitle());
    }
}
