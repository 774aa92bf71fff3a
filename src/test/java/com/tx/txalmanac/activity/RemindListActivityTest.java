/*
 * Tests RemindListActivity against rows saved with LitePal. The first test saves one alarm clock
 * locally, then checks that its switch writes isOpen back to the database and removes or re-adds
 * the alarm in the shadow AlarmManager, and that long press, delete and confirm clear the row from
 * the database, the adapter and the schedule. The second logs a user in, creates two to-dos on the
 * server through AlarmApi and mirrors them locally with those server ids. Checking one off must
 * reach the server and the expired list; deleting the other must remove it from the server.
 */
package com.tx.txalmanac.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;

import com.dh.commonlibrary.net.NetTestSupport;
import com.suke.widget.SwitchButton;
import com.tx.loginmodule.bean.UserData;
import com.tx.txalmanac.bean.FileAddBean;
import com.tx.txalmanac.net.AlarmApi;

import org.json.JSONArray;
import org.json.JSONObject;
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
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/** 全部闹钟：开关关掉取消定时、打开重新定时并存下；长按删除经确认后从库里删掉 */
@RunWith(RobolectricTestRunner.class)
public class RemindListActivityTest {

    /**
     * Reads the row again on each call, so asserts see what the activity wrote rather than the
     * test's own object; get(0) throws if the row is gone, so waits for deletion use a plain find
     * instead.
     */
    private static AlarmBean stored(int id) {
        return DataSupport.where("id = ?", String.valueOf(id)).find(AlarmBean.class).get(0);
    }

    @Test
    public void alarmClockSwitchReschedulesAndLongPressDeletes() {
        AppTest.server();
        AppTest.enableClicks();
        // Tomorrow at 07:00:00 local time, so the alarm lies in the future and can be scheduled;
        // for example, a run on the 5th gives a clock ringing at seven on the 6th.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.HOUR_OF_DAY, 7);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        AlarmBean clock = new AlarmBean();
        clock.setType(4);
        clock.setTitle("起床");
        clock.setCreateTime(c.getTimeInMillis());
        clock.setRemindTime(c.getTimeInMillis());
        clock.setAlarmRule("正点提醒");
        clock.setRepeat("不重复");
        clock.setIsOpen(1);
        clock.save();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RemindListActivity.class);
        intent.putExtra("status", 0);
        intent.putExtra("remind_type", 4);
        RemindListActivity activity = Robolectric.buildActivity(RemindListActivity.class, intent).setup().get();
        final RecyclerView rv = activity.findViewById(R.id.recyclerView);
        AppTest.await(() -> rv.getChildCount() > 0);
        View item = rv.getChildAt(0);
        SwitchButton sw = item.findViewById(R.id.switchButton);
        assertTrue(sw.isChecked());
        // The shadow exposes the alarms the activity sets through the real AlarmManager service,
        // so scheduling can be counted.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));

        sw.setChecked(false);
        // AppTest.settle is called before the reads so the work the switch set off has run before
        // the database and the schedule are checked.
        AppTest.settle(0);
        assertEquals(0, stored(clock.getId()).getIsOpen());
        assertEquals(0, alarms.getScheduledAlarms().size());

        sw.setChecked(true);
        AppTest.settle(0);
        assertEquals(1, stored(clock.getId()).getIsOpen());
        assertEquals(1, alarms.getScheduledAlarms().size());
        // The rescheduled trigger time must be no earlier than the stored remind time of 07:00
        // tomorrow.
        assertTrue(alarms.getNextScheduledAlarm().triggerAtTime >= c.getTimeInMillis());

        item.performLongClick();
        // The long press opens a PopupWindow rather than a dialog, so it is fetched through the
        // application shadow; its delete item then opens the confirm dialog.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);
        popup.getContentView().findViewById(R.id.tv_delete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.tv_dialog_confirm).performClick();
        // Deletion finishes after the confirm click returns, so it is awaited; the list must also
        // drop to zero items and no alarm may remain scheduled.
        AppTest.await(() -> DataSupport.where("id = ?", String.valueOf(clock.getId())).find(AlarmBean.class).isEmpty());
        AppTest.await(() -> rv.getAdapter().getItemCount() == 0);
        assertEquals(0, alarms.getScheduledAlarms().size());
    }

    private static int savedOnServer(String title) throws Exception {
        // Creates an alarm on the server with fixed arguments, only the title varying. The reply's
        // data is the new server id, parsed as an int, so a failed or non-numeric reply fails the
        // test.
        NetTestSupport.Reply saved = NetTestSupport.await(cb -> AlarmApi.saveAlarm(0, 7, title, "2030-01-05 09:30", 0L, 1,
                "0", "", "", "0", "", new HashMap<String, String>(), "", 0, new ArrayList<FileAddBean>(), 1, cb));
        assertTrue(saved.toString(), saved.ok());
        return Integer.parseInt(saved.data);
    }

    /**
     * Links the local row to the server alarm by serverAlarmId and to the user by uid; the time is
     * one hour ahead so the to-do is not yet expired, and daiban_show starts at 1.
     */
    private static AlarmBean localTodo(String title, int serverId, int uid) {
        AlarmBean todo = new AlarmBean();
        todo.setType(7);
        todo.setTitle(title);
        todo.setServerAlarmId(serverId);
        todo.setUid(uid);
        todo.setCreateTime(System.currentTimeMillis() + 3600 * 1000L);
        todo.setRemindTime(todo.getCreateTime());
        todo.setAlarmRule("正点提醒");
        todo.setRepeat("不重复");
        todo.setIsOpen(1);
        todo.setDaiban_show(1);
        todo.save();
        return todo;
    }

    /** 登录时：日程列表里勾掉待办先存到后台再存本地、移到已过期列表；删除的提醒在后台也被删掉 */
    @Test
    public void loggedInTodoCheckAndDeleteReachTheBackend() throws Exception {
        AppTest.server();
        AppTest.enableClicks();
        UserData user = AppTest.login(NetTestSupport.newMobile());
        int checkId = savedOnServer("交水费");
        int deleteId = savedOnServer("取快递");
        AlarmBean check = localTodo("交水费", checkId, user.getUid());
        AlarmBean delete = localTodo("取快递", deleteId, user.getUid());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RemindListActivity.class);
        intent.putExtra("remind_type", 1);
        RemindListActivity activity = Robolectric.buildActivity(RemindListActivity.class, intent).setup().get();
        final RecyclerView rv = activity.findViewById(R.id.recyclerView);
        // Both to-dos must be laid out before matching; row order is not assumed, so each row is
        // identified by the AlarmBean stored in its tag.
        AppTest.await(() -> rv.getChildCount() == 2);
        View checkRow = null;
        View deleteRow = null;
        for (int i = 0; i < rv.getChildCount(); i++) {
            AlarmBean bean = (AlarmBean) rv.getChildAt(i).getTag(R.id.itemView_tag);
            if (bean.getId() == check.getId()) {
                checkRow = rv.getChildAt(i);
            } else {
                deleteRow = rv.getChildAt(i);
            }
        }
        // Tapping the icon area checks the to-do off: the local flag is awaited first, then the
        // server copy must show daiban_show 0 as well, and the row must leave the list.
        checkRow.findViewById(R.id.layout_icon).performClick();
        AppTest.await(() -> stored(check.getId()).getDaiban_show() == 0);
        assertEquals(0, serverAlarm(checkId).getInt("daiban_show"));
        AppTest.await(() -> rv.getAdapter().getItemCount() == 1);

        AppTest.settle(0);
        deleteRow.performLongClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.tv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_confirm).performClick();
        AppTest.await(() -> DataSupport.where("id = ?", String.valueOf(delete.getId())).find(AlarmBean.class).isEmpty());
        // serverAlarm returns null when the id is absent from the server's list, so null here
        // means the delete reached the server.
        assertEquals(null, serverAlarm(deleteId));

        // the done to-do is in the expired list
        AppTest.settle(0);
        // The expired list is this same activity started with status 1; it is built from the
        // captured intent and must hold only the to-do that was checked off.
        activity.findViewById(R.id.layout_look_expire).performClick();
        Intent expiredIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(1, expiredIntent.getIntExtra("status", 0));
        RemindListActivity expired = Robolectric.buildActivity(RemindListActivity.class, expiredIntent).setup().get();
        final RecyclerView expiredRv = expired.findViewById(R.id.recyclerView);
        AppTest.await(() -> expiredRv.getChildCount() == 1);
        assertEquals("交水费", ((AlarmBean) expiredRv.getChildAt(0).getTag(R.id.itemView_tag)).getTitle());
    }

    /**
     * Fetches the whole alarm list through AlarmApi.getAlarms and scans it for the id; returns
     * null when no entry matches.
     */
    private static JSONObject serverAlarm(int id) throws Exception {
        NetTestSupport.Reply list = NetTestSupport.await(AlarmApi::getAlarms);
        JSONArray alarms = new JSONArray(list.data);
        for (int i = 0; i < alarms.length(); i++) {
            if (alarms.getJSONObject(i).getInt("id") == id) {
                return alarms.getJSONObject(i);
            }
        }
        return null;
    }
}
