/*
 * Runs one login-sync scenario against the BackendServer from AppTest. First a reminder is saved
 * through AlarmApi while logged in, and the account logs out. Then a schedule with an album
 * picture is saved on AddBianqianActivity while logged out. Finally the user logs in on
 * LoginActivity with the code the server store issued. The steps must run in this order, because
 * the sync only has something to upload if the logged-out schedule exists before login. Afterwards
 * the test polls AlmanacDataStore and compares the local rows, the server rows and the scheduled
 * alarms.
 */
package com.tx.txalmanac.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.dh.commonlibrary.net.NetTestSupport;
import com.dh.commonutilslib.DateUtils;
import com.dh.selectimagelib.bean.ImageItem;
import com.google.gson.JsonArray;
import com.tx.loginmodule.manager.LoginManager;
import com.tx.txalmanac.AppTest;
import com.tx.txalmanac.bean.AlarmBean;
import com.tx.txalmanac.bean.FileAddBean;
import com.tx.txalmanac.fragment.AddScheduleFragment;
import com.tx.txalmanac.net.AlarmApi;
import com.tx.txalmanac.server.BackendServer;
import com.tx.txalmanac.utils.AlmanacDataStore;
import com.tx.txalmanac.utils.ImageUploadQueue;
import com.wnl.manac.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/** 登录后同步提醒：未登录时建的提醒上传到后台，本地换成后台帐号下的全部提醒并排上闹钟 */
@RunWith(RobolectricTestRunner.class)
public class LoginSyncRemindersTest {

    @Test
    public void loginUploadsLocalRemindersAndTakesTheBackendsList() throws Exception {
        BackendServer server = AppTest.server();
        final String mobile = NetTestSupport.newMobile();
        // 帐号在后台已有一条提醒（在别处建的），随后退出
        final int uid = AppTest.login(mobile).getUid();
        // The remind time is far enough ahead that its seconds-since-epoch value exceeds the
        // signed 32-bit range. The check on this title near the end relies on that.
        NetTestSupport.Reply saved = NetTestSupport.await(cb -> AlarmApi.saveAlarm(0, 1, "交房租", "2099-03-08 08:00",
                0L, 1, "0", "", "", "0", "", new HashMap<String, String>(), "", 0, new ArrayList<FileAddBean>(), 0, cb));
        // The reply's toString is the failure message, so a rejected save shows what the server
        // answered.
        assertTrue(saved.toString(), saved.ok());
        LoginManager.getInstance().logout();

        // 未登录时在编辑页建的日程，带一张相册里的图：图不用登录就上传，不当作登录失效
        AppTest.enableClicks();
        // Both storage permissions are granted before the editor starts, so the album path does
        // not stop at a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddBianqianActivity.class);
        intent.putExtra("remind_type", 1);
        // The activity is built with remind_type 1 because the cast of fragments[0] to
        // AddScheduleFragment below depends on that form being first.
        AddBianqianActivity editor = Robolectric.buildActivity(AddBianqianActivity.class, intent).setup().get();
        AppTest.settle(0);
        AddScheduleFragment form = (AddScheduleFragment) editor.fragments[0];
        // This starts the picker activity. The next started activity taken below is that picker
        // intent, and a one-image result is fed back to the editor as if it were chosen.
        form.onAlbumSelected();
        ImageItem picture = new ImageItem();
        picture.imagePath = File.createTempFile("tooth", ".jpg").getAbsolutePath();
        // The file holds a few text bytes, not a real image; it only gives the upload a readable
        // path.
        Files.write(new File(picture.imagePath).toPath(), "牙片".getBytes("UTF-8"));
        ArrayList<ImageItem> images = new ArrayList<>();
        images.add(picture);
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("image_list", images));
        // The test waits first for the picture to join the form and then for the upload queue to
        // go idle, so any broadcast caused by the upload has been sent before the loop below
        // inspects them.
        AppTest.await(() -> form.fileList.size() == 1);
        AppTest.await(() -> !ImageUploadQueue.getInstance().uploading);
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            assertFalse("com.tx.txalmanac.session_expire".equals(sent.getAction()));
        }
        ((EditText) editor.findViewById(R.id.et_title)).setText("看牙医");
        AppTest.settle(0);
        // The header's right button saves; the editor finishing is the sign that the save went
        // through.
        editor.findViewById(R.id.iv_header_right).performClick();
        AppTest.await(editor::isFinishing);

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_phone)).setText(mobile);
        final TextView getCode = login.findViewById(R.id.tv_get_verify_code);
        getCode.performClick();
        // The countdown text appears only after the code request was handled, so the server store
        // has a code for this mobile by the next line.
        AppTest.await(() -> getCode.getText().toString().endsWith("秒后重发"));
        ((EditText) login.findViewById(R.id.et_verify_code)).setText(server.getStore().issuedCode(mobile));
        AppTest.settle(50);
        login.findViewById(R.id.tv_login).performClick();

        // 本地只剩帐号下的提醒：两条，都带后台的 id
        AppTest.await(() -> titlesOf(AlmanacDataStore.getAlarmsByUid(uid)).size() == 2);
        AppTest.settle(200);
        // Nothing may remain under uid 0 once the sync has replaced the logged-out rows with the
        // account's list.
        assertEquals(0, AlmanacDataStore.getAlarmsByUid(0).size());
        List<AlarmBean> mine = AlmanacDataStore.getAlarmsByUid(uid);
        // titlesOf sorts the titles, so the string comparison does not depend on the order the
        // store returns rows in.
        assertEquals("[交房租, 看牙医]", titlesOf(mine).toString());
        for (AlarmBean a : mine) {
            // A positive server id on every row shows each local reminder now mirrors a backend
            // record.
            assertTrue(a.getServerAlarmId() > 0);
            if ("看牙医".equals(a.getTitle())) {
                // the picture came back with the server's copy
                assertEquals(1, a.getFileList().size());
                assertTrue(a.getFileList().get(0).getPath().startsWith("http"));
            }
            if ("交房租".equals(a.getTitle())) {
                // times past 2038 come back whole
                assertEquals("2099-03-08 08:00", DateUtils.format(a.getCreateTime(), "yyyy-MM-dd HH:mm"));
                // For the reminder saved through AlarmApi, the create time and the remind time
                // must be the same instant.
                assertEquals(a.getCreateTime(), a.getRemindTime());
            }
        }
        // The server side is read straight from its store by mobile, independent of what the app
        // cached.
        JsonArray onServer = server.getStore().alarmsByMobile(mobile);
        Set<String> serverTitles = new TreeSet<>();
        for (int i = 0; i < onServer.size(); i++) {
            serverTitles.add(onServer.get(i).getAsJsonObject().get("title").getAsString());
        }
        assertEquals("[交房租, 看牙医]", serverTitles.toString());
        // 同步回来的日程排上了闹钟
        AlarmManager am = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        // The check is ">= 1", so it only proves that some alarm was scheduled, not one per
        // reminder.
        assertTrue(shadowOf(am).getScheduledAlarms().size() >= 1);
    }

    /**
     * Duplicate titles collapse in the TreeSet, so two rows with the same title count as one.
     */
    private static Set<String> titlesOf(List<AlarmBean> alarms) {
        Set<String> titles = new TreeSet<>();
        for (AlarmBean a : alarms) {
            titles.add(a.getTitle());
        }
        return titles;
    }
}
