/*
 * Logs in a fresh mobile, stores one local reminder for that uid, and opens the profile screen
 * from the avatar on the 我的 tab. Nickname and birth place go through the type helper's dialog and
 * gender through a click. After each, the test polls the server account record and, where shown,
 * the 我的 tab text. A cropped JPEG is fed back as the picker result and must become the avatar on
 * both sides. Then the QQ bind toast is checked, and logout is confirmed through its dialog. The
 * reminder saved at the start lets the test prove that logout cleared local data.
 */
package com.tx.txalmanac.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dh.commonlibrary.net.NetTestSupport;
import com.dh.selectimagelib.activity.TakePicture2Activity;
import com.dh.selectimagelib.bean.ImageItem;
import com.dh.selectimagelib.bean.ImageOptions;
import com.google.gson.JsonObject;
import com.tx.loginmodule.bean.UserData;
import com.tx.loginmodule.manager.LoginManager;
import com.tx.txalmanac.AppTest;
import com.tx.txalmanac.bean.AlarmBean;
import com.tx.txalmanac.server.BackendServer;
import com.tx.txalmanac.utils.AlmanacDataStore;
import com.wnl.manac.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** 我的 tab 点头像 → 个人资料：头像（选图裁剪后上传）、昵称、出生地、性别存到后台；第三方绑定由替身回答；退出登录清掉本地数据 */
@RunWith(RobolectricTestRunner.class)
public class ModifyUserInfoTest {

    @Test
    public void profileFieldsAndAvatarAreSavedAndLogoutClearsLocalData() throws Exception {
        BackendServer server = AppTest.server();
        String mobile = NetTestSupport.newMobile();
        UserData user = AppTest.login(mobile);
        AlarmBean alarm = new AlarmBean();
        alarm.setUid(user.getUid());
        alarm.setType(1);
        alarm.setTitle("交房租");
        // This row belongs to the logged-in uid; the last assertions expect it gone after logout.
        AlmanacDataStore.saveAlarm(alarm);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTest.settle(100);
        ((ViewGroup) main.findViewById(R.id.main_tab_group)).getChildAt(3).performClick();
        AppTest.settle(200);
        View my = MyTabTest.myTab(main);
        // Earlier starts are cleared, so the next started activity is the one the avatar click
        // launched.
        shadowOf(main).clearNextStartedActivities();
        my.findViewById(R.id.iv_avatar).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(ModifyUserInfoActivity.class.getName(), started.getComponent().getClassName());
        ModifyUserInfoActivity page = Robolectric.buildActivity(ModifyUserInfoActivity.class, started).setup().get();
        AppTest.settle(100);
        assertEquals(String.valueOf(user.getUid()), ((TextView) page.findViewById(R.id.tv_uid)).getText().toString());

        type(page, R.id.layout_nickname, "小满");
        // Each edit is awaited twice: once on the server record and once on the screen that shows
        // the value.
        AppTest.await(() -> "小满".equals(account(server, mobile).get("nickname").getAsString()));
        AppTest.await(() -> "小满".equals(((TextView) my.findViewById(R.id.tv_username)).getText().toString()));
        type(page, R.id.layout_birth_place, "杭州");
        // Birth place is checked inside the serialized "extend" value rather than as a field of
        // its own.
        AppTest.await(() -> account(server, mobile).get("extend").toString().contains("杭州"));
        AppTest.await(() -> "杭州".equals(((TextView) page.findViewById(R.id.tv_birth_place)).getText().toString()));
        page.findViewById(R.id.layout_switch_gender).performClick();
        AppTest.await(() -> account(server, mobile).get("gender").getAsInt() == 1);

        // 头像：选图页（带裁剪）返回裁好的图，上传到后台
        AppTest.settle(50);
        page.findViewById(R.id.layout_avatar).performClick();
        Intent pick = shadowOf(page).getNextStartedActivity();
        assertEquals(TakePicture2Activity.class.getName(), pick.getComponent().getClassName());
        // The picker must be opened with clipping enabled, as read from the serializable options
        // extra.
        assertTrue(((ImageOptions) pick.getSerializableExtra("imageOptions")).isClip());
        File cropped = new File(page.getCacheDir(), "crop.jpg");
        try (FileOutputStream out = new FileOutputStream(cropped)) {
            // A real 240 by 240 JPEG is written, so anything that decodes the returned path gets a
            // valid image.
            Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ImageItem item = new ImageItem();
        item.imagePath = cropped.getPath();
        ArrayList<ImageItem> images = new ArrayList<>();
        images.add(item);
        shadowOf(page).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("image_list", images));
        AppTest.await(() -> !android.text.TextUtils.isEmpty(LoginManager.getInstance().getUserData().getAvatar()));
        // The avatar kept by LoginManager must equal the server's stored value, not the local crop
        // path.
        assertEquals(account(server, mobile).get("avatar").getAsString(), LoginManager.getInstance().getUserData().getAvatar());

        AppTest.settle(50);
        page.findViewById(R.id.layout_QQ_bind).performClick();
        // No QQ client exists in the test environment, so the bind click ends in this toast.
        assertEquals("QQ未安装", ShadowToast.getTextOfLatestToast());

        AppTest.settle(50);
        page.findViewById(R.id.tv_logout).performClick();
        // Logout asks for confirmation; the positive button of the latest dialog confirms it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTest.await(page::isFinishing);
        assertFalse(LoginManager.getInstance().isLogin());
        assertTrue(AlmanacDataStore.getAlarmsByUid(user.getUid()).isEmpty());
        // The 我的 tab kept from before falls back to the logged-out label, so it reacts to logout
        // without being rebuilt.
        assertEquals("登录/注册", ((TextView) my.findViewById(R.id.tv_username)).getText().toString());
    }

    /**
     * The helper settles, clicks the row and fills the latest AlertDialog. It expects that
     * dialog's custom view to be the EditText itself, and the cast fails otherwise. It then
     * presses the positive button; callers wait on the result themselves.
     */
    private static void type(ModifyUserInfoActivity page, int row, String text) {
        AppTest.settle(50);
        page.findViewById(row).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * The account is looked up afresh on each call, so the polling lambdas see each new server
     * value.
     */
    private static JsonObject account(BackendServer server, String mobile) {
        return server.getStore().accountByMobile(mobile);
    }
}
