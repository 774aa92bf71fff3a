/*
 * Drives the page's script bridge from the page side and checks what the app does and what it
 * answers. openPage builds the main screen, routes an item through DeepLinkRouter, builds
 * WebActivity from the intent the router started and waits for a loaded URL; every test here, and
 * the pay and share tests, start from it. PageSide.ask is used where the answer is compared at
 * once, while PageSide.call returns a handle whose answer is read with PageSide.answer after a
 * dialog button, share item or login has been used. Login state in LoginManager carries from step
 * to step, so login and logout change what later calls see.
 */
package com.tx.txalmanac.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.EditText;

import com.dh.commonlibrary.net.NetTestSupport;
import com.dh.commonlibrary.utils.LoadingUtils;
import com.tx.loginmodule.bean.UserData;
import com.tx.loginmodule.manager.LoginManager;
import com.tx.txalmanac.AppTest;
import com.tx.txalmanac.bean.BaseCSItem;
import com.tx.txalmanac.utils.DeepLinkRouter;
import com.wnl.manac.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 2: the page's bridge calls, sent as the page's script sends them. */
@RunWith(RobolectricTestRunner.class)
public class WebBridgeTest {

    /** Opens a page the way a link does and waits until it is loaded. */
    static WebActivity openPage(String url) throws Exception {
        // AppTest.server() is called before any screen is built; its return value is not used
        // here.
        AppTest.server();
        PageSide.forgetOldScreens();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BaseCSItem item = new BaseCSItem();
        item.setUrl(url);
        item.setTitle("测算");
        item.setImage("https://img.almanac.example/cs/share.png");
        item.setShowShare(true);
        item.setShowBottom(true);
        // The router records a started activity on main instead of a running screen, so that
        // intent is read back and handed to a newly built WebActivity, which is set up from
        // whatever the router put in it.
        DeepLinkRouter.openCsItem(main, item);
        Intent intent = shadowOf(main).getNextStartedActivity();
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        // The load can come after setup returns, so this polls until the web view reports a last
        // loaded URL; callers rely on a page being present before they send bridge calls.
        AppTest.await(() -> shadowOf(web.webFragment.getWebView()).getLastLoadedUrl() != null);
        return web;
    }

    @Test
    public void loginQueriesAnswerOnAllowedHostsOnlyAndLogoutEndsTheSession() throws Exception {
        // Logging in before the page opens gives known token, uid and username values to compare
        // the bridge answers against.
        UserData user = PageSide.login();
        WebActivity web = openPage("https://h5.almanac.example/cs/bazi.html");
        WebView webView = web.webFragment.getWebView();

        // Answers come back as strings: isLogin gives "1" while logged in, and "0" in the next
        // test, where no login is made.
        assertEquals("1", PageSide.ask(webView, "isLogin", "{}"));
        assertEquals(user.getToken(), PageSide.ask(webView, "getCurrentAccessToken", "{}"));
        // getCurrentUserInfo answers with a JSON object; only its uid and username are compared.
        JSONObject info = new JSONObject(PageSide.ask(webView, "getCurrentUserInfo", "{}"));
        assertEquals(user.getUid(), info.getInt("uid"));
        assertEquals(user.getUsername(), info.getString("username"));

        // A page of a host that is not allowed learns the login state, not the token or the user.
        webView.loadUrl("https://elsewhere.example/page.html");
        // Once a page of a host outside the allowed list is loaded, isLogin still answers "1" but
        // the token and user info answer the string "null", so the answer depends on the URL
        // loaded at the time of the call.
        assertEquals("1", PageSide.ask(webView, "isLogin", "{}"));
        assertEquals("null", PageSide.ask(webView, "getCurrentAccessToken", "{}"));
        assertEquals("null", PageSide.ask(webView, "getCurrentUserInfo", "{}"));

        // syncLogout answers with the same text it shows as a toast, clears the login in
        // LoginManager and finishes the web screen; the three checks below cover each effect.
        assertEquals("退出成功", PageSide.ask(webView, "syncLogout", "{}"));
        assertFalse(LoginManager.getInstance().isLogin());
        assertEquals("退出成功", ShadowToast.getTextOfLatestToast());
        assertTrue(web.isFinishing());
    }

    @Test
    public void messagesDialogsNavigationBarShareAndFileChooser() throws Exception {
        WebActivity web = openPage("https://h5.almanac.example/cs/xingming.html");
        WebView webView = web.webFragment.getWebView();
        assertEquals("0", PageSide.ask(webView, "isLogin", "{}"));

        assertEquals("1", PageSide.ask(webView, "showMsg", "{\"content\":\"已保存\"}"));
        assertEquals("已保存", ShadowToast.getTextOfLatestToast());

        // showConfirm has no answer until a button is pressed, so it goes through call and its
        // answer is read after the click.
        String confirm = PageSide.call(webView, "showConfirm",
                "{\"content\":\"确定提交吗\",\"showCancel\":true,\"cancelText\":\"不了\",\"confirmText\":\"提交\"}");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定提交吗", shadowOf(dialog).getMessage().toString());
        // The negative button makes the answer "0"; settle(20) gives the click's result time to
        // reach the page before answer reads it.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppTest.settle(20);
        assertEquals("0", PageSide.answer(webView, confirm));
        // an OK-only confirm may leave out cancelText
        String okOnly = PageSide.call(webView, "showConfirm", "{\"content\":\"已提交\",\"showCancel\":false,\"confirmText\":\"好\"}");
        // With showCancel false and no cancelText the dialog still opens, and the positive button
        // makes the answer "1".
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("已提交", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTest.settle(20);
        assertEquals("1", PageSide.answer(webView, okOnly));

        // showLoading and hideLoading each answer "1" and switch the indicator that
        // LoadingUtils.isShowing reports.
        assertEquals("1", PageSide.ask(webView, "showLoading", "{\"content\":\"请稍候\",\"mask\":true}"));
        assertTrue(LoadingUtils.isShowing());
        assertEquals("1", PageSide.ask(webView, "hideLoading", "{}"));
        assertFalse(LoadingUtils.isShowing());

        // setNavigationBar puts the title into the header text view; the background colour is sent
        // but not checked.
        PageSide.ask(webView, "setNavigationBar", "{\"title\":\"姓名测试\",\"backgroundColor\":\"#C0392B\"}");
        assertEquals("姓名测试", web.mTvTitle.getText().toString());
        // hideTabHistory sets the fragment's layout_web_nav view to GONE.
        PageSide.ask(webView, "hideTabHistory", "{}");
        assertEquals(View.GONE, web.webFragment.getView().findViewById(R.id.layout_web_nav).getVisibility());

        // navigateTo picks the screen by the page name: "register" starts RegisterActivity and
        // "login" starts LoginActivity.
        assertEquals("1", PageSide.ask(webView, "navigateTo", "{\"page\":\"register\"}"));
        assertEquals(RegisterActivity.class.getName(), AppTest.nextStarted(web));
        assertEquals("1", PageSide.ask(webView, "navigateTo", "{\"page\":\"login\"}"));
        assertEquals(LoginActivity.class.getName(), AppTest.nextStarted(web));

        // setShare keeps the share for the header button; the chosen channel goes back to the page.
        String share = PageSide.call(webView, "setShare",
                "{\"title\":\"测名字\",\"desc\":\"好名字\",\"link\":\"https://h5.almanac.example/cs/xingming.html\"}");
        // setShare only stores the share; the panel opens from the header's right button, and the
        // channel id of the tapped item, "qq" here, becomes the setShare answer.
        PageSide.click(web.findViewById(R.id.iv_header_right));
        PageSide.tapShareItem("QQ好友");
        assertEquals("qq", PageSide.answer(webView, share));
        // invokeShare opens the panel at once.
        String invoke = PageSide.call(webView, "invokeShare", "{\"title\":\"测名字\",\"desc\":\"好名字\"}");
        // No header click is made because invokeShare opens the panel itself; the tapped item's
        // channel id is again the answer.
        PageSide.tapShareItem("朋友圈");
        assertEquals("wechatTimeline", PageSide.answer(webView, invoke));

        // <input type=file>: the picker opens, and the picked file goes back to the page.
        final Uri[][] picked = new Uri[1][];
        // The file chooser is called straight on the chrome client, as the web view does for a
        // file input, with null params; the callback keeps the array it gets in picked so it can
        // be checked after the result comes back.
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                picked[0] = value;
            }
        }, null);
        // The picker is started for a result and asks for any image through ACTION_GET_CONTENT.
        Intent chooser = shadowOf(web).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.getAction());
        assertEquals("image/*", chooser.getType());
        Uri photo = Uri.parse("content://media/external/images/media/7");
        // Returning RESULT_OK with the photo URI as data makes the app hand the callback an array
        // whose first entry is that URI.
        shadowOf(web).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(photo));
        assertNotNull(picked[0]);
        assertEquals(photo, picked[0][0]);

        assertEquals("1", PageSide.ask(webView, "navigateBack", "{}"));
        assertTrue(web.isFinishing());
    }

    @Test
    public void toLoginLoadsTheBackUrlOnceTheUserHasLoggedIn() throws Exception {
        WebActivity web = openPage("https://h5.almanac.example/cs/hehun.html");
        WebView webView = web.webFragment.getWebView();
        String backUrl = "https://h5.almanac.example/cs/hehun.html?step=2";
        // toLogin answers only after the login screen has logged in, so it goes through call;
        // building the argument with JSONObject escapes the backUrl.
        String call = PageSide.call(webView, "toLogin", new JSONObject().put("backUrl", backUrl).toString());
        Intent loginIntent = shadowOf(web).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), loginIntent.getComponent().getClassName());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, loginIntent).setup().get();
        String mobile = NetTestSupport.newMobile();
        ((EditText) login.findViewById(R.id.et_phone)).setText(mobile);
        PageSide.click(login.findViewById(R.id.tv_get_verify_code));
        // Waits until the backend has issued a code for this number, then types that code, so
        // login works without knowing the code in advance.
        AppTest.await(() -> AppTest.server().getStore().issuedCode(mobile) != null);
        ((EditText) login.findViewById(R.id.et_verify_code)).setText(AppTest.server().getStore().issuedCode(mobile));
        PageSide.click(login.findViewById(R.id.tv_login));
        // After login the web view loads backUrl with the new token as the access-token header,
        // and the waiting toLogin call then answers "1".
        AppTest.await(() -> backUrl.equals(shadowOf(webView).getLastLoadedUrl()));
        assertTrue(LoginManager.getInstance().isLogin());
        assertEquals(LoginManager.getInstance().getAccessToken(),
                shadowOf(webView).getLastAdditionalHttpHeaders().get("access-token"));
        assertEquals("1", PageSide.answer(webView, call));
    }
}
