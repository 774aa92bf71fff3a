package com.tencent.tauth;

/**
 * Stand-in for the QQ open SDK's obfuscated com.tencent.tauth.d (UiError). The message is held
 * both under its obfuscated name b and its real name errorMessage, as the app reads both.
 */
public class d {
    public int a;
    public String b;
    public String c;
    public int errorCode;
    public String errorMessage;
    public String errorDetail;

    public d(int code, String message, String detail) {
        a = errorCode = code;
        b = errorMessage = message;
        c = errorDetail = detail;
    }
}
