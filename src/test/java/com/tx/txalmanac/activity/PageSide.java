package com.tx.txalmanac.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.dh.commonlibrary.net.NetTestSupport;
import com.google.gson.Gson;
import com.tx.loginmodule.bean.UserData;
import com.tx.loginmodule.manager.LoginManager;
import com.tx.txalmanac.AppTest;
import com.wnl.manac.R;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.time.Duration;

/**
 * Test side of a web page: sends bridge messages the way the page's script does (through the
 * JavaScript interface that BridgeWebView adds), reads the answers the app sends back; also logs a
 * user in on the backend stand-in and taps the share panel.
 */
final class PageSide {
    private static int callbacks;

    private PageSide() {
    }

    /** Calls a bridge handler as the page would; returns the callback id of this call. */
    static String call(WebView webView, String handler, String data) throws Exception {
        Object nativeSide = shadowOf(webView).getJavascriptInterface("__jsbridge_native__");
        Method post = nativeSide.getClass().getMethod("postMessage", String.class);
        post.setAccessible(true);
        String id = "cb_" + (++callbacks);
        JSONObject message = new JSONObject();
        message.put("handlerName", handler);
        message.put("data", data);
        message.put("callbackId", id);
        post.invoke(nativeSide, message.toString());
        return id;
    }

    /** The answer the app last sent to the page, if it answers this callback id; else null. */
    static String answer(WebView webView, String id) throws Exception {
        String script = shadowOf(webView).getLastEvaluatedJavascript();
        String prefix = "WebViewJavascriptBridge._handleMessageFromNative(";
        if (script == null || !script.startsWith(prefix)) {
            return null;
        }
        String quoted = script.substring(prefix.length(), script.lastIndexOf(')'));
        JSONObject response = new JSONObject(new JSONObject("{\"m\":" + quoted + "}").getString("m"));
        if (!id.equals(response.optString("responseId"))) {
            return null;
        }
        return response.isNull("responseData") ? "null" : response.getString("responseData");
    }

    /** Calls a handler and waits for its answer. */
    static String ask(WebView webView, String handler, String data) throws Exception {
        final String id = call(webView, handler, data);
        final String[] got = new String[1];
        AppTest.await(() -> (got[0] = answer(webView, id)) != null);
        return got[0];
    }

    /** Lets this much time pass on the main looper (delayed posts run). */
    static void later(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Taps the item with this name in the share panel that is showing. */
    static void tapShareItem(String name) {
        Dialog panel = ShadowDialog.getLatestDialog();
        if (panel == null || !panel.isShowing()) {
            throw new AssertionError("the share panel is not showing");
        }
        RecyclerView list = (RecyclerView) panel.findViewById(R.id.recyclerView_share);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            TextView label = (TextView) child.findViewById(R.id.tv_share_name);
            if (label != null && name.contentEquals(label.getText())) {
                child.performClick();
                return;
            }
        }
        throw new AssertionError("no share item " + name);
    }

    /**
     * Taps a view whose click ButterKnife bound. ButterKnife ignores clicks until the main looper has
     * run the re-enable task of the previous click; an earlier test in this JVM may have ended before
     * that task ran, so the flag is set back first.
     */
    static void click(View view) throws Exception {
        java.lang.reflect.Field enabled =
                butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * EventBus is one object for the whole JVM: screens of earlier tests stay registered (Robolectric
     * never destroys them) and would answer this test's events too. They are unregistered here.
     */
    static void forgetOldScreens() throws Exception {
        org.greenrobot.eventbus.EventBus bus = org.greenrobot.eventbus.EventBus.getDefault();
        java.lang.reflect.Field field = bus.getClass().getDeclaredField("typesBySubscriber");
        field.setAccessible(true);
        java.util.Map<?, ?> subscribers = (java.util.Map<?, ?>) field.get(bus);
        for (Object subscriber : new java.util.ArrayList<Object>(subscribers.keySet())) {
            if (subscriber instanceof android.app.Activity || subscriber instanceof android.support.v4.app.Fragment) {
                bus.unregister(subscriber);
            }
        }
    }

    /** Logs a fresh user in (SMS code from the stand-in) and stores the login as the app does. */
    static UserData login() throws Exception {
        JSONObject user = NetTestSupport.login(AppTest.server(), NetTestSupport.newMobile());
        UserData data = new Gson().fromJson(user.toString(), UserData.class);
        LoginManager.getInstance().login(data);
        return data;
    }
}
