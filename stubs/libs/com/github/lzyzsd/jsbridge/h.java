package com.github.lzyzsd.jsbridge;

/**
 * Stand-in for the JsBridge fork's obfuscated com.github.lzyzsd.jsbridge.h: the scroll listener
 * of BridgeWebView (onScrollChanged(l, t, oldl, oldt)).
 */
public interface h {
    void a(int l, int t, int oldl, int oldt);
}
