package com.github.lzyzsd.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for JsBridge's com.github.lzyzsd.jsbridge.BridgeWebView (the app's fork with a scroll
 * listener). A page calls window.WebViewJavascriptBridge.callHandler(name, data, callback); the
 * message reaches the handler registered under that name, and the handler's answer is handed
 * back to the page's callback. The bridge script is installed by the client c when a page
 * finishes loading; it fires the WebViewJavascriptBridgeReady event as JsBridge does.
 */
public class BridgeWebView extends WebView {

    static final String NATIVE_NAME = "__jsbridge_native__";

    /**
     * In this script init and registerHandler do nothing, and the Java side has no callHandler, so
     * the page cannot receive calls from native code as it can with JsBridge.
     */
    private static final String BRIDGE_JS = "(function(){"
            + "if(window.WebViewJavascriptBridge&&window.WebViewJavascriptBridge._nativeBridge){return;}"
            + "var callbacks={},uid=1;"
            + "function send(name,data,cb){var msg={handlerName:name,"
            + "data:(typeof data==='string'||data==null)?data:JSON.stringify(data)};"
            + "if(cb){var id='cb_'+(uid++)+'_'+new Date().getTime();callbacks[id]=cb;msg.callbackId=id;}"
            + "window." + NATIVE_NAME + ".postMessage(JSON.stringify(msg));}"
            + "window.WebViewJavascriptBridge={_nativeBridge:true,"
            + "init:function(h){},"
            + "send:function(data,cb){send(null,data,cb);},"
            + "callHandler:function(name,data,cb){send(name,data,cb);},"
            + "registerHandler:function(name,h){},"
            + "_handleMessageFromNative:function(json){var m=JSON.parse(json);"
            + "if(m.responseId&&callbacks[m.responseId]){var cb=callbacks[m.responseId];"
            + "delete callbacks[m.responseId];cb(m.responseData);}}};"
            + "var ev=document.createEvent('Events');ev.initEvent('WebViewJavascriptBridgeReady');"
            + "ev.bridge=window.WebViewJavascriptBridge;document.dispatchEvent(ev);"
            + "})();";

    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private h scrollListener;

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void init() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new NativeSide(), NATIVE_NAME);
    }

    /** Registers the handler the page reaches under this name. */
    public void registerHandler(String name, BridgeHandler handler) {
        if (handler == null) {
            handlers.remove(name);
        } else {
            handlers.put(name, handler);
        }
    }

    /** Sets the scroll listener. */
    public void a(h listener) {
        this.scrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.a(l, t, oldl, oldt);
        }
    }

    /** Installs the bridge script in the loaded page. */
    void injectBridge() {
        evaluateJavascript(BRIDGE_JS, null);
    }

    /**
     * Handles one message from the page: {handlerName, data, callbackId}. The handler's answer
     * goes back as {responseId, responseData}.
     */
    void dispatchMessage(String json) {
        final String name;
        final String data;
        final String callbackId;
        try {
            JSONObject message = new JSONObject(json);
            name = message.optString("handlerName", null);
            data = message.isNull("data") ? null : message.optString("data");
            callbackId = message.optString("callbackId", null);
        } catch (JSONException e) {
            return;
        }
        // A message with no handlerName or an unregistered name is dropped here; JsBridge hands
        // such messages to its default handler.
        BridgeHandler handler = name == null ? null : handlers.get(name);
        if (handler == null) {
            return;
        }
        handler.handler(data, new CallBackFunction() {
            @Override
            public void onCallBack(String responseData) {
                if (callbackId == null) {
                    return;
                }
                JSONObject response = new JSONObject();
                try {
                    response.put("responseId", callbackId);
                    response.put("responseData", responseData);
                } catch (JSONException e) {
                    return;
                }
                final String script = "WebViewJavascriptBridge._handleMessageFromNative("
                        + JSONObject.quote(response.toString()) + ");";
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        evaluateJavascript(script, null);
                    }
                });
            }
        });
    }

    private void runOnMain(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            mainHandler.post(task);
        }
    }

    /** The object the bridge script posts its messages to. */
    final class NativeSide {
        @JavascriptInterface
        public void postMessage(final String json) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    dispatchMessage(json);
                }
            });
        }
    }
}
