package com.github.lzyzsd.jsbridge;

/**
 * Stand-in for JsBridge's com.github.lzyzsd.jsbridge.CallBackFunction: hands a handler's answer
 * back to the page's callback.
 */
public interface CallBackFunction {
    void onCallBack(String data);
}
