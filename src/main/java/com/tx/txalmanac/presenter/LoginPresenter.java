/*
 * Runs one-key login in steps that the caller drives in order. verifyToken posts the carrier token
 * and keeps the parsed account. login saves that account in LoginManager, and loadUserInfo
 * refreshes the profile and then syncs reminders. verifiedUser and isNewUser carry state from
 * verifyToken to login, so calling login before a successful verify reports failure. Each result
 * reaches the LoginCallback only while a view is attached.
 */
package com.tx.txalmanac.presenter;

import com.dh.commonlibrary.net.ResponseCallback;
import com.google.gson.Gson;
import com.tx.loginmodule.api.AccountApi;
import com.tx.loginmodule.bean.UserData;
import com.tx.loginmodule.manager.LoginManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 一键登录：把运营商返回的 token 交给服务器换取账号，保存登录信息，再取用户资料，
 * 最后把未登录时建的提醒与账号同步。
 */
public class LoginPresenter extends BasePresenter<LoginCallback> {
    /**
     * App id sent with every account request made here; MyPresenter holds the same value.
     */
    static final int APP_ID = 32;
    /**
     * Account parsed from the last verifyToken response; it is null until one succeeds, or when
     * parsing fails.
     */
    private UserData verifiedUser;
    private boolean isNewUser;

    public void verifyToken(String loginToken) {
        Map<String, Object> params = new HashMap<>();
        params.put("loginToken", loginToken);
        addSubscription(AccountApi.postRequest(APP_ID, "v1/pass.login/jverify.html", params, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String data) {
                verifiedUser = parseUser(data);
                // The new-user flag is a plain text match: only the exact form "is_new":1 with no
                // space sets it, and null data leaves it false.
                isNewUser = data != null && data.contains("\"is_new\":1");
                if (view != null) {
                    // Verification counts as successful only when the response parsed and carried
                    // a token.
                    view.onVerifyResult(verifiedUser != null && verifiedUser.getToken() != null);
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (view != null) {
                    view.onVerifyFailed(code, msg);
                }
            }

            @Override
            public void onFinish() {
                if (view != null) {
                    view.onRequestFinished();
                }
            }
        }));
    }

    /** 用校验得到的账号完成登录。 */
    public void login(boolean isNew) {
        // Without a verified account, for example when verifyToken failed or was never called,
        // login stops with code -1.
        if (verifiedUser == null) {
            if (view != null) {
                view.onLoginFailed(-1, "登录失败，请重试");
            }
            return;
        }
        LoginManager.getInstance().login(verifiedUser);
        if (view != null) {
            // Reports a new user when either the caller or the verify response said so.
            view.onLoginSuccess(verifiedUser, isNew || isNewUser);
        }
    }

    public void loadUserInfo() {
        addSubscription(AccountApi.getUserInfo(APP_ID, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String data) {
                UserData info = parseUser(data);
                UserData current = LoginManager.getInstance().getUserData();
                if (info != null) {
                    // Copies the token and expiry from the stored login onto the fresh profile
                    // before saving it, so the save keeps the current credentials.
                    if (current != null) {
                        info.setToken(current.getToken());
                        info.setExpires_in(current.getExpires_in());
                    }
                    LoginManager.getInstance().saveUserData(info);
                }
                // Sync runs even when the profile failed to parse, because sync checks only the
                // login state.
                sync(info);
                if (view != null) {
                    view.onUserInfoSuccess();
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (view != null) {
                    view.onUserInfoFailed(code, msg);
                }
            }
        }));
    }

    /** 把本地提醒与刚登录的账号同步（上传未登录时的提醒，再取回账号下全部提醒）。 */
    public void sync(Object loginInfo) {
        // Does nothing when no one is logged in.
        if (!LoginManager.getInstance().isLogin()) {
            return;
        }
        // A fresh AlarmSyncPresenter with an empty view does the work, so the sync result is not
        // shown anywhere here.
        AlarmSyncPresenter syncPresenter = new AlarmSyncPresenter();
        syncPresenter.attachView(new AlarmSyncView() {
            @Override
            public void refreshAlarms() {
            }
        });
        syncPresenter.syncAlarms();
    }

    /**
     * Returns null instead of throwing when the JSON does not parse.
     */
    private static UserData parseUser(String json) {
        try {
            return new Gson().fromJson(json, UserData.class);
        } catch (Exception e) {
            return null;
        }
    }
}
