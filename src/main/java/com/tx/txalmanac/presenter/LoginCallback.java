/*
 * Bundles the one-key login callbacks as no-op default methods, so an implementer overrides only
 * the steps it needs. LoginPresenter reports token verification, login, user-info loading and
 * request completion through it. The same object can also go to LoginManager.checkLogin through
 * the parent interface.
 */
package com.tx.txalmanac.presenter;

import com.tx.loginmodule.bean.UserData;

/**
 * 登录流程的回调（一键登录校验、登录、取用户信息、同步），也可直接交给
 * LoginManager.checkLogin 只关心登录状态。用到哪一步就覆盖哪一步。
 */
public interface LoginCallback extends com.tx.loginmodule.callback.LoginCallback {
    @Override
    default void onLoginStateChanged(boolean isLogin) {
    }

    default void onVerifyResult(boolean success) {
    }

    default void onVerifyFailed(int code, String msg) {
    }

    default void onLoginSuccess(UserData data, boolean isNew) {
    }

    default void onLoginFailed(int code, String msg) {
    }

    default void onUserInfoSuccess() {
    }

    default void onUserInfoFailed(int code, String msg) {
    }

    default void onSyncSuccess() {
    }

    default void onSyncFailed(int code, String msg) {
    }

    default void onRequestFinished() {
    }
}
