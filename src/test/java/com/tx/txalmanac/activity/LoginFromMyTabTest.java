/*
 * Drives the app end to end under Robolectric against the test backend, from the my tab through
 * SMS-code login, WeChat binding, logout and WeChat login. Robolectric only records the intents an
 * activity starts, so each step clears the recorded intents, clicks, takes the next started intent
 * and builds that screen by hand. AppTest.settle and AppTest.await let the looper and network work
 * progress between taps. The helpers install a fake WeChat package and replay the SDK's own answer
 * path, so the login and bind code receives responses as it would from a real client.
 */
package com.tx.txalmanac.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dh.commonlibrary.net.NetTestSupport;
import com.dh.commonutilslib.PreferenceUtils;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tx.loginmodule.manager.LoginManager;
import com.tx.txalmanac.AppTest;
import com.tx.txalmanac.server.BackendServer;
import com.tx.txalmanac.wxapi.WXEntryActivity;
import com.wnl.manac.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * 我的 tab → 登录/注册 → LoginActivity：取短信验证码（倒计时），错误的码显示服务器的话，正确的码登录后回到我的 tab；
 * 装上微信后在个人资料里绑定微信，退出后用微信登录回到同一帐号（未绑定的微信显示后台的提示，拒绝授权有提示）
 */
@RunWith(RobolectricTestRunner.class)
public class LoginFromMyTabTest {

    @Test
    public void phoneAndSmsCodeLogInFromTheMyTab() throws Exception {
        BackendServer server = AppTest.server();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTest.settle(500);
        ((ViewGroup) main.findViewById(R.id.main_tab_group)).getChildAt(3).performClick();
        AppTest.settle(500);
        TextView username = main.findViewById(R.id.tv_username);
        assertEquals("登录/注册", username.getText().toString());

        // Clearing first makes the next read return the intent this click started, not one started
        // earlier by MainActivity.
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.view_user_info).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
        // The started intent is replayed into a real LoginActivity, so that screen sees the same
        // extras the click put in.
        ActivityController<LoginActivity> loginScreen = Robolectric.buildActivity(LoginActivity.class, started).setup();
        LoginActivity login = loginScreen.get();
        // Neither client is installed yet, so both third-party buttons only show their
        // not-installed toasts.
        login.findViewById(R.id.iv_qq_auth).performClick();
        assertEquals("QQ未安装", ShadowToast.getTextOfLatestToast());
        AppTest.settle(50);
        login.findViewById(R.id.iv_weixin_auth).performClick();
        assertEquals("未安装微信客户端", ShadowToast.getTextOfLatestToast());
        AppTest.settle(50);

        final String mobile = NetTestSupport.newMobile();
        ((EditText) login.findViewById(R.id.et_phone)).setText(mobile);
        final TextView getCode = login.findViewById(R.id.tv_get_verify_code);
        getCode.performClick();
        // The button text becomes a seconds countdown once the code request succeeds, and the
        // button stays disabled while it runs.
        AppTest.await(() -> getCode.getText().toString().endsWith("秒后重发"));
        assertFalse(getCode.isEnabled());
        // The code the backend issued for this number is read from its store, so the test can type
        // both a wrong and the right one.
        String code = server.getStore().issuedCode(mobile);

        ((EditText) login.findViewById(R.id.et_verify_code)).setText(code.equals("000000") ? "111111" : "000000");
        AppTest.settle(50);
        login.findViewById(R.id.tv_login).performClick();
        // The toast text is the server's message for a bad code, and the user must stay logged
        // out.
        AppTest.await(() -> "验证码错误，请重新获取".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(LoginManager.getInstance().isLogin());

        ((EditText) login.findViewById(R.id.et_verify_code)).setText(code);
        AppTest.settle(50);
        login.findViewById(R.id.tv_login).performClick();
        AppTest.await(login::isFinishing);
        // Destroying the finished screen lets MainActivity's my tab refresh with the logged-in
        // user.
        loginScreen.destroy();

        int uid = server.getStore().accountByMobile(mobile).get("uid").getAsInt();
        assertEquals(uid, PreferenceUtils.getInstance().getInt("lastLoginUserUid"));
        assertTrue(LoginManager.getInstance().isLogin());
        // The username is masked between its first three and last four digits: for an 11-digit
        // number such as 13812345678 the label reads 138****5678.
        assertEquals(mobile.substring(0, 3) + "****" + mobile.substring(7), username.getText().toString());

        // 装上微信：个人资料里绑定微信，退出登录
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[] {new Signature(weChatCertificate())};
        // With the package and its signature registered, the SDK treats WeChat as installed, so
        // the bind and login buttons send requests instead of showing the not-installed toast.
        shadowOf(app.getPackageManager()).installPackage(weChat);
        AppTest.settle(50);
        shadowOf(main).clearNextStartedActivities();
        // Now that the user is logged in, the same row opens the profile screen instead of
        // LoginActivity.
        main.findViewById(R.id.view_user_info).performClick();
        ActivityController<ModifyUserInfoActivity> profile = Robolectric.buildActivity(ModifyUserInfoActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        ModifyUserInfoActivity page = profile.get();
        AppTest.settle(100);
        page.findViewById(R.id.layout_weixin_bind).performClick();
        // A denied authorization carries no code and must only produce the toast, without calling
        // the backend.
        weChatAnswers(app, BaseResp.ErrCode.ERR_AUTH_DENIED, null);
        assertEquals("未获得微信授权", ShadowToast.getTextOfLatestToast());
        AppTest.settle(50);
        page.findViewById(R.id.layout_weixin_bind).performClick();
        // Binding sends this code, and the same code is used later for the WeChat login, which
        // ties both to the phone account.
        weChatAnswers(app, BaseResp.ErrCode.ERR_OK, "wx" + mobile);
        AppTest.await(() -> "绑定成功".equals(ShadowToast.getTextOfLatestToast()));
        AppTest.settle(50);
        page.findViewById(R.id.tv_logout).performClick();
        // Logout asks for confirmation; only the positive button clears the login and closes the
        // profile page.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTest.await(page::isFinishing);
        profile.destroy();
        assertFalse(LoginManager.getInstance().isLogin());

        // 微信登录：未绑定的微信显示后台的提示，拒绝授权有提示，绑定过的微信登录那个帐号
        AppTest.settle(50);
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.view_user_info).performClick();
        LoginActivity wxLogin = Robolectric.buildActivity(LoginActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        wxLogin.findViewById(R.id.iv_weixin_auth).performClick();
        // A code the backend has no binding for must leave the user on the login screen with the
        // backend's hint.
        weChatAnswers(app, BaseResp.ErrCode.ERR_OK, "wx-unbound");
        AppTest.await(() -> "该帐号未绑定，请先用手机号登录后绑定".equals(ShadowToast.getTextOfLatestToast()));
        AppTest.settle(50);
        wxLogin.findViewById(R.id.iv_weixin_auth).performClick();
        weChatAnswers(app, BaseResp.ErrCode.ERR_USER_CANCEL, null);
        assertEquals("未获得微信授权", ShadowToast.getTextOfLatestToast());
        AppTest.settle(50);
        wxLogin.findViewById(R.id.iv_weixin_auth).performClick();
        weChatAnswers(app, BaseResp.ErrCode.ERR_OK, "wx" + mobile);
        AppTest.await(wxLogin::isFinishing);
        assertTrue(LoginManager.getInstance().isLogin());
        // The WeChat login must land in the same account the phone login created, so the stored
        // uid and masked label match those from before.
        assertEquals(uid, PreferenceUtils.getInstance().getInt("lastLoginUserUid"));
        assertEquals(mobile.substring(0, 3) + "****" + mobile.substring(7), username.getText().toString());
    }

    /** The certificate the WeChat SDK accepts as WeChat's own. */
    private static String weChatCertificate() throws Exception {
        // The expected certificate is read from the SDK's own private constant, so the fake
        // package always matches whatever the SDK checks against.
        java.lang.reflect.Field field = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm")
                .getDeclaredField("WX_APP_SIGNATURE");
        field.setAccessible(true);
        return (String) field.get(null);
    }

    /**
     * Checks that the tap sent WeChat its auth request, then answers as WeChat does: the SDK's own sender starts
     * WXEntryActivity with the SendAuth answer.
     */
    private static void weChatAnswers(Application app, int errCode, String code) {
        // The SDK starts WeChat through the application, so the request is read from the
        // application's started intents, and reading it also consumes it.
        Intent request = shadowOf(app).getNextStartedActivity();
        assertNotNull("no auth request sent to WeChat", request);
        assertEquals("com.tencent.mm", request.getComponent().getPackageName());
        // Defaulting to 0 makes a request without the command-type extra fail this check.
        assertEquals(1, request.getIntExtra("_wxapi_command_type", 0));
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        Bundle bundle = new Bundle();
        // The response is serialized the same way the SDK serializes it, so WXEntryActivity parses
        // it as a real answer.
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXEntryActivity.class.getName();
        args.bundle = bundle;
        MMessageActV2.send(app, args);
        // send only records the intent, so WXEntryActivity is built from it by hand to handle the
        // response.
        Robolectric.buildActivity(WXEntryActivity.class, shadowOf(app).getNextStartedActivity()).setup();
    }
}
