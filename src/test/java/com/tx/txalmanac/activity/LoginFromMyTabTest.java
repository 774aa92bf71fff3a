package com.tx.txalmanac.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dh.commonlibrary.net.NetTestSupport;
import com.dh.commonutilslib.PreferenceUtils;
import com.tx.loginmodule.manager.LoginManager;
import com.tx.txalmanac.AppTest;
import com.tx.txalmanac.server.BackendServer;
import com.wnl.manac.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** 我的 tab → 登录/注册 → LoginActivity：取短信验证码（倒计时），错误的码显示服务器的话，正确的码登录后回到我的 tab */
@RunWith(RobolectricTestRunner.class)
public class LoginFromMyTabTest {

    @Test
    public void phoneAndSmsCodeLogInFromTheMyTab() {
        BackendServer server = AppTest.server();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTest.settle(500);
        ((ViewGroup) main.findViewById(R.id.main_tab_group)).getChildAt(3).performClick();
        AppTest.settle(500);
        TextView username = main.findViewById(R.id.tv_username);
        assertEquals("登录/注册", username.getText().toString());

        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.view_user_info).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started).setup().get();
        login.findViewById(R.id.iv_qq_auth).performClick();
        assertEquals("QQ未安装", ShadowToast.getTextOfLatestToast());
        AppTest.settle(50);

        final String mobile = NetTestSupport.newMobile();
        ((EditText) login.findViewById(R.id.et_phone)).setText(mobile);
        final TextView getCode = login.findViewById(R.id.tv_get_verify_code);
        getCode.performClick();
        AppTest.await(() -> getCode.getText().toString().endsWith("秒后重发"));
        assertFalse(getCode.isEnabled());
        String code = server.getStore().issuedCode(mobile);

        ((EditText) login.findViewById(R.id.et_verify_code)).setText(code.equals("000000") ? "111111" : "000000");
        AppTest.settle(50);
        login.findViewById(R.id.tv_login).performClick();
        AppTest.await(() -> "验证码错误，请重新获取".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(LoginManager.getInstance().isLogin());

        ((EditText) login.findViewById(R.id.et_verify_code)).setText(code);
        AppTest.settle(50);
        login.findViewById(R.id.tv_login).performClick();
        AppTest.await(login::isFinishing);

        int uid = server.getStore().accountByMobile(mobile).get("uid").getAsInt();
        assertEquals(uid, PreferenceUtils.getInstance().getInt("lastLoginUserUid"));
        assertTrue(LoginManager.getInstance().isLogin());
        assertEquals(mobile.substring(0, 3) + "****" + mobile.substring(7), username.getText().toString());
    }
}
