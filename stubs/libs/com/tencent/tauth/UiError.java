package com.tencent.tauth;

/**
 * Stand-in for the QQ open SDK's com.tencent.tauth.UiError.
 */
public class UiError {
    public int errorCode;
    public String errorMessage;
    public String errorDetail;

    public UiError(int code, String message, String detail) {
        errorCode = code;
        errorMessage = message;
        errorDetail = detail;
    }
}
