/*
 * Drives registration end to end: a WebActivity loads a page, the test posts a bridge message to
 * the WebView's native JavaScript interface the way page script does, and the RegisterActivity
 * that message starts is built from the captured intent. The account is created with a fresh
 * mobile number and the SMS code the BackendServer issued for it. Afterwards the server's account
 * store, LoginManager's user and the latest toast must all agree.
 */
package com.tx.txalmanac.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.dh.commonlibrary.net.NetTestSupport;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.google.gson.JsonObject;
import com.tx.loginmodule.manager.LoginManager;
import com.tx.txalmanac.AppTest;
import com.tx.txalmanac.server.BackendServer;
import com.wnl.manac.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

/** 网页的 navigateTo register 打开 RegisterActivity；手机号加短信验证码注册，后台替身上有了这个帐号并已登录 */
@RunWith(RobolectricTestRunner.class)
public class RegisterFromWebPageTest {

    @Test
    public void webPageOpensRegisterWhichCreatesTheAccount() throws Exception {
        BackendServer server = AppTest.server();
        Intent web = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class);
        web.putExtra("jumpUrl", "https://h5.almanac.example/cs/yunshi.html");
        WebActivity page = Robolectric.buildActivity(WebActivity.class, web).setup().get();
        AppTest.settle(300);
        BridgeWebView webView = page.findViewById(R.id.webView);
        Object bridge = shadowOf(webView).getJavascriptInterface("__jsbridge_native__");
        Method post = bridge.getClass().getMethod("postMessage", String.class);
        post.setAccessible(true);
        // The data field is itself a JSON string, hence the doubled escaping; the message has no
        // callbackId, so no answer is read back.
        post.invoke(bridge, "{\"handlerName\":\"navigateTo\",\"data\":\"{\\\"page\\\":\\\"register\\\"}\"}");
        AppTest.settle(50);
        // Robolectric records started activities instead of launching them, so RegisterActivity is
        // built below from this intent with the same extras.
        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), started.getComponent().getClassName());

        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, started).setup().get();
        final String mobile = NetTestSupport.newMobile();
        ((EditText) register.findViewById(R.id.et_phone)).setText(mobile);
        final TextView getCode = register.findViewById(R.id.tv_get_verify_code);
        getCode.performClick();
        // The code is not there when the click returns, so the store is polled for this number
        // before the code is typed in.
        AppTest.await(() -> server.getStore().issuedCode(mobile) != null);
        ((EditText) register.findViewById(R.id.et_verify_code)).setText(server.getStore().issuedCode(mobile));
        AppTest.settle(50);
        register.findViewById(R.id.tv_register).performClick();
        // Waiting until the activity is finishing keeps the asserts below from running before
        // registration has completed.
        AppTest.await(register::isFinishing);

        JsonObject account = server.getStore().accountByMobile(mobile);
        assertNotNull(account);
        assertTrue(LoginManager.getInstance().isLogin());
        // The logged-in uid must equal the uid the server gave the new account, which ties the
        // login to this registration.
        assertEquals(account.get("uid").getAsInt(), LoginManager.getInstance().getUserData().getUid());
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
    }
}
