package com.github.lzyzsd.jsbridge;

/**
 * Stand-in for JsBridge's com.github.lzyzsd.jsbridge.BridgeHandler: handles one named call from
 * the page; the answer goes back through the CallBackFunction.
 */
public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
