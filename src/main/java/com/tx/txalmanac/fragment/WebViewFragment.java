/*
 * Hosts the shared web view and answers its JS-bridge requests: page-specific setup, login and
 * registration, sharing, event statistics and page-time tracking. A login request made while
 * logged out stores the URL and callback and starts login for action 4. loginSuccess resumes that
 * request when a LoginEvent with the same action arrives over EventBus. Registration happens in
 * initContent and is undone in onDestroy, so both subscriber methods only run between those two
 * calls.
 */
package com.tx.txalmanac.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.baidu.mobstat.StatService;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.tx.commonwebviewlib.WebViewCommonFragment;
import com.tx.loginmodule.manager.LoginManager;
import com.tx.txalmanac.activity.ArticleActivity;
import com.tx.txalmanac.activity.RegisterActivity;
import com.tx.txalmanac.bean.CommonBean;
import com.tx.txalmanac.bean.LoginEvent;
import com.tx.txalmanac.listener.JsBridgeHandler;
import com.tx.txalmanac.delegate.LoginDelegate;
import com.tx.txalmanac.event.TokenHolder;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WebViewFragment extends WebViewCommonFragment {
    /**
     * Set only while a login started by openPageWithCallback is pending, and cleared together with
     * pendingCallback once that login is resumed.
     */
    private String pendingUrl = null;
    private CallBackFunction pendingCallback = null;
    /**
     * Static, so the handler assigned last serves share requests from every instance; when it is
     * null, sharing does nothing.
     */
    public static JsBridgeHandler bridgeHandler;

    @Override
    public boolean shouldLoadInitially(String action, int type) {
        // Loads at once only for the LectureFragment action with a non-zero type; any other
        // action, or type 0, returns false.
        if (LectureFragment.class.getName().equals(action) && type != 0)
            return true;
        else return false;
    }

    @Override
    public void configureForPage(String action, WebView web) {
        if (ArticleActivity.class.getName().equals(action)) {
            web.setBackgroundColor(Color.parseColor("#efefef"));
        }
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
    }

    @Override
    public void onLoggedOut() {
        // Type 2 is posted before the host activity is finished; context must be an Activity or
        // the cast fails.
        CommonBean commonBean = new CommonBean();
        commonBean.setType(2);
        EventBus.getDefault().post(commonBean);
        ((Activity) context).finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginSuccess(LoginEvent loginEvent) {
        if (loginEvent.getAction() == 4) {//登陆成功
            // Resumes only when a URL was stored, so a pending callback whose params were empty is
            // not invoked here.
            if (!TextUtils.isEmpty(pendingUrl)) {
                loadUrl(pendingUrl);
                if (pendingCallback!= null) pendingCallback.onCallBack("1");
                pendingCallback = null;
                pendingUrl = null;
            }
        }
    }

    @Override
    public void navigateToPage(String target, CallBackFunction callBackFunction) {
        // Other targets are ignored; the delegate is re-initialised with the current context
        // before each login.
        if ("login".equals(target)) {
            LoginDelegate.getInstance().init(context);
            LoginDelegate.getInstance().login();
        } else if ("register".equals(target)) {
            startActivity(new Intent(context, RegisterActivity.class));
        }
    }

    @Override
    public void openPageWithCallback(String target, CallBackFunction callBack, String params) {
        if ("login".equals(target)) {
            // When already logged in, the page loads and the callback gets "1" straight away;
            // otherwise the same work is deferred to loginSuccess.
            if (LoginManager.getInstance().isLogin()) {
                if (!TextUtils.isEmpty(params))
                    loadUrl(params);
                if (callBack != null)
                    callBack.onCallBack("1");
            } else {
                pendingCallback = callBack;
                pendingUrl = params;
                LoginDelegate.getInstance().init(context);
                LoginDelegate.getInstance().loginForAction(4);
            }
        }
    }

    @Override
    public void shareContent(String position, String title, String imageUrl, String targetUrl, String content, CallBackFunction callBackFunction) {
        if (bridgeHandler != null) {
            // The arguments are reordered for the handler: content comes before targetUrl, and
            // imageUrl moves to the end.
            bridgeHandler.onCall(position, title, content, targetUrl, imageUrl, callBackFunction);
        }
    }

    @Override
    public boolean isCustomPage(String action, WebView web) {
        return ArticleActivity.class.getName().equals(action);
    }

    @Override
    public void recordEvent(String pageKey, String eventKey) {
        Map<String, String> map = new HashMap<String, String>();
        // The page key is recorded as an attribute of a "payment" event, labelled with eventKey
        // and given a count of 1.
        map.put("支付类型",pageKey);
        StatService.onEvent(context, "payment",  eventKey, 1, map);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only fragments opened with from equal to "main_cs" report page start and end.
        if ("main_cs".equals(from)) {
            StatService.onPageEnd(context, "测算页面");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if ("main_cs".equals(from)) {
            StatService.onPageStart(context, "测算页面");
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if ("main_cs".equals(from)) {
            // Hiding or showing a fragment does not call onPause or onResume, so page end and
            // start are reported here as well.
            if (hidden) {
                StatService.onPageEnd(context, "测算页面");
            } else {
                StatService.onPageStart(context, "测算页面");
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeTitle(TokenHolder token) {
        // If titleView does not exist yet, the token text is dropped.
        if (titleView != null) titleView.setText(token.getToken());
    }

}
