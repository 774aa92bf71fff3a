/*
 * Tests session handling through the login module against the server returned by AppTest.server().
 * The first test logs in with a one-hour token, checks that opening the 我的 tab renews it exactly
 * once, then logs the same mobile in again so the next request brings the re-login hint. That
 * hint's cancel button must log out, delete the user's stored reminders and return home. The
 * second test logs in with an already expired token and checks that protected screens open
 * LoginActivity, as does the hint's confirm button with actionType 1. Both restore the one-week
 * token lifetime in finally so later logins are unaffected.
 */
package com.tx.txalmanac.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dh.commonlibrary.net.NetTestSupport;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tx.loginmodule.api.AccountApi;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** 会话：快过期的令牌在请求前续期一次；在别处登录（20002）弹出 ReLoginHintActivity，取消按钮退出登录、清掉本地提醒、回首页 */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    /**
     * Seven days in seconds, the same unit as the 3600 and -60 lifetimes set below.
     */
    private static final long WEEK = 7 * 24 * 3600;

    @Test
    public void tokenIsRenewedOnceAndALoginElsewhereLogsOut() throws Exception {
        BackendServer server = AppTest.server();
        String mobile = NetTestSupport.newMobile();
        // The short lifetime covers only this login; finally restores the default even if the
        // login throws.
        server.getStore().setTokenLifetime(3600);
        UserData user;
        try {
            user = AppTest.login(mobile);
        } finally {
            server.getStore().setTokenLifetime(WEEK);
        }
        String first = LoginManager.getInstance().getAccessToken();
        // Taken before any screen runs, so the later check proves exactly one renewal.
        int renewals = server.getStore().getRenewalCount();
        AlarmBean alarm = new AlarmBean();
        alarm.setUid(user.getUid());
        alarm.setType(1);
        alarm.setTitle("复诊");
        // Saved under the user's uid; after the forced logout this list must be empty.
        AlmanacDataStore.saveAlarm(alarm);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTest.settle(300);
        ((ViewGroup) main.findViewById(R.id.main_tab_group)).getChildAt(3).performClick();
        // Child 3 of the tab bar is the 我的 tab; its requests must first renew the near-expiry
        // token, so the test waits for the token to change.
        AppTest.await(() -> !first.equals(LoginManager.getInstance().getAccessToken()));
        AppTest.settle(500);
        String renewed = LoginManager.getInstance().getAccessToken();
        View my = MyTabTest.myTab(main);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        ((SmartRefreshLayout) my.findViewById(R.id.smartRefresh)).autoRefresh();
        AppTest.settle(800);
        assertEquals(renewals + 1, server.getStore().getRenewalCount());
        assertEquals(renewed, LoginManager.getInstance().getAccessToken());
        assertTrue(LoginManager.getInstance().isLogin());

        // 同一手机号在别的设备上登录：旧令牌作废，下一次请求得到 20002
        NetTestSupport.await(cb -> AccountApi.sendVerificationCode(32, mobile, cb));
        String code = server.getStore().issuedCode(mobile);
        assertTrue(NetTestSupport.await(cb -> AccountApi.loginByMobile(32, code, mobile, cb)).ok());
        Application app = RuntimeEnvironment.getApplication();
        // Cleared so the next started activity is the one caused by this refresh.
        shadowOf(app).clearNextStartedActivities();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        ((SmartRefreshLayout) my.findViewById(R.id.smartRefresh)).autoRefresh();
        AppTest.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent hint = shadowOf(app).getNextStartedActivity();
        assertEquals(ReLoginHintActivity.class.getName(), hint.getComponent().getClassName());

        ReLoginHintActivity hintActivity = Robolectric.buildActivity(ReLoginHintActivity.class, hint).setup().get();
        assertEquals("该帐号已在其他设备登录，请重新登录",
                ((TextView) hintActivity.findViewById(R.id.tv_hint)).getText().toString());
        hintActivity.findViewById(R.id.tv_cancel).performClick();
        AppTest.await(() -> shadowOf(hintActivity).peekNextStartedActivity() != null);
        Intent home = shadowOf(hintActivity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // Index 0 is the first tab.
        assertEquals(0, home.getIntExtra("currentIndex", -1));
        assertFalse(LoginManager.getInstance().isLogin());
        assertTrue(AlmanacDataStore.getAlarmsByUid(user.getUid()).isEmpty());
        assertEquals("登录/注册", ((TextView) my.findViewById(R.id.tv_username)).getText().toString());
        assertNotEquals(first, renewed);
    }
    /** 过期的令牌（20000）打开登录页而不是提示页；提示页的“重新登录”退出后打开登录页 */
    @Test
    public void expiredTokenOpensLoginAndTheHintsConfirmGoesToLogin() throws Exception {
        BackendServer server = AppTest.server();
        // A lifetime of -60 issues a token that is already a minute expired.
        server.getStore().setTokenLifetime(-60);
        try {
            AppTest.login(NetTestSupport.newMobile());
        } finally {
            server.getStore().setTokenLifetime(WEEK);
        }
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTest.settle(100);
        shadowOf(app).clearNextStartedActivities();
        // Opening this screen directly makes a request with the expired token, which must lead to
        // LoginActivity rather than the hint.
        Robolectric.buildActivity(MyCsRecordListActivity.class).setup();
        AppTest.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        AppTest.settle(300);
        shadowOf(app).clearNextStartedActivities();
        ((ViewGroup) main.findViewById(R.id.main_tab_group)).getChildAt(3).performClick();
        AppTest.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        Intent hintIntent = new Intent(app, ReLoginHintActivity.class).putExtra("msg", "该帐号已在其他设备登录，请重新登录");
        ReLoginHintActivity hint = Robolectric.buildActivity(ReLoginHintActivity.class, hintIntent).setup().get();
        AppTest.settle(100);
        shadowOf(app).clearNextStartedActivities();
        hint.findViewById(R.id.tv_confirm).performClick();
        AppTest.await(() -> shadowOf(hint).peekNextStartedActivity() != null);
        Intent relogin = shadowOf(hint).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), relogin.getComponent().getClassName());
        // The confirm button logs out and opens login with actionType 1.
        assertEquals(1, relogin.getIntExtra("actionType", 0));
        assertFalse(LoginManager.getInstance().isLogin());
    }
}
