package com.sina.weibo.sdk.share;

/**
 * Stand-in for the Weibo SDK's obfuscated com.sina.weibo.sdk.share.a_2 (WbShareCallback):
 * a() = onWbShareSuccess, b() = onWbShareCancel, c() = onWbShareFail.
 */
public interface a_2 {
    void a();

    void b();

    void c();
}
