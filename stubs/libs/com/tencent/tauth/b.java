package com.tencent.tauth;

/**
 * Stand-in for the QQ open SDK's obfuscated com.tencent.tauth.b (IUiListener):
 * a(Object) = onComplete, a(d) = onError, c() = onCancel.
 */
public interface b {
    void a(Object response);

    void a(d error);

    void c();
}
