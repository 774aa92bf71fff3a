/*
 * Receives a synchronous answer to whether a user is logged in.
 */
package com.tx.loginmodule.callback;

/**
 * LoginManager.checkLogin 的结果：当前是否已登录。
 */
public interface LoginCallback {

    void onLoginStateChanged(boolean isLogin);
}
