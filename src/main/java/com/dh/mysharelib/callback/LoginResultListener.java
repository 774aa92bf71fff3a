/*
 * The two outcomes of a login attempt, each carrying a message string.
 */
package com.dh.mysharelib.callback;

/**
 * 第三方（QQ）登录结果。
 */
public interface LoginResultListener {

    void onSuccess(String msg);

    void onFailed(String msg);
}
