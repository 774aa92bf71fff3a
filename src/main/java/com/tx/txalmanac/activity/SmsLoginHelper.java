/*
 * Shared phone-login logic for the login and register pages, built around one activity and its
 * "get code" button. sendCode checks the number, disables the button, requests an SMS and starts a
 * 60-second countdown once the request succeeds. login and loginByWx both send the server reply to
 * one callback. That callback parses a UserData, stores it in LoginManager and then hands it to
 * LoginDelegate. The owner calls cancel to stop the countdown.
 */
package com.tx.txalmanac.activity;

import android.app.Activity;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.widget.TextView;

import com.dh.commonlibrary.net.ResponseCallback;
import com.dh.commonlibrary.utils.LoadingUtils;
import com.dh.commonutilslib.ToastUtils;
import com.google.gson.Gson;
import com.tx.loginmodule.api.AccountApi;
import com.tx.loginmodule.bean.UserData;
import com.tx.loginmodule.manager.LoginManager;
import com.tx.txalmanac.bean.BaseCSItem;
import com.tx.txalmanac.delegate.LoginDelegate;
import com.tx.txalmanac.utils.DeepLinkRouter;
import com.tx.txalmanac.wxapi.WXEntryActivity;

import java.util.regex.Pattern;

/**
 * 手机号+短信验证码登录（新号码由服务端直接注册）的公共流程，登录页和注册页共用。
 * 获取验证码后按钮倒计时60秒；短信或微信授权登录成功后保存用户和token，再交给LoginDelegate拉取用户信息并发出LoginEvent。
 */
class SmsLoginHelper {

    static final int APP_ID = 32;
    /**
     * Matches exactly eleven digits that begin with 1. Spaces, a country prefix or any other
     * length all fail.
     */
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");

    private final Activity activity;
    private final TextView getCodeView;
    /**
     * The running countdown, if there is one. Only startCountDown sets it and only cancel clears
     * it.
     */
    private CountDownTimer timer;

    SmsLoginHelper(Activity activity, TextView getCodeView) {
        this.activity = activity;
        this.getCodeView = getCodeView;
    }

    static boolean isPhone(String phone) {
        return !TextUtils.isEmpty(phone) && PHONE.matcher(phone).matches();
    }

    /**
     * 发送验证码
     */
    void sendCode(String phone) {
        if (!isPhone(phone)) {
            ToastUtils.show(activity, "请输入正确的手机号");
            return;
        }
        // The button is disabled before the request is sent, so repeated taps cannot start a
        // second request while the first is still pending.
        getCodeView.setEnabled(false);
        AccountApi.sendVerificationCode(APP_ID, phone, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String data) {
                ToastUtils.show(activity, "验证码已发送");
                startCountDown();
            }

            @Override
            public void onError(int code, String msg) {
                // On failure the button is enabled again at once, and the server message is shown,
                // or a default text when the message is empty.
                getCodeView.setEnabled(true);
                ToastUtils.show(activity, TextUtils.isEmpty(msg) ? "验证码发送失败" : msg);
            }
        });
    }

    private void startCountDown() {
        // Any earlier countdown is stopped first, so two timers never write to the same button.
        cancel();
        timer = new CountDownTimer(60 * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The text counts down in whole seconds, starting at about "59秒后重发". onFinish then
                // restores the label and enables the button.
                getCodeView.setText((millisUntilFinished / 1000) + "秒后重发");
            }

            @Override
            public void onFinish() {
                getCodeView.setEnabled(true);
                getCodeView.setText("获取验证码");
            }
        };
        timer.start();
    }

    /**
     * 用手机号和验证码登录
     */
    void login(String phone, String code, final int loginType, final int actionType) {
        if (!isPhone(phone)) {
            ToastUtils.show(activity, "请输入正确的手机号");
            return;
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtils.show(activity, "请输入验证码");
            return;
        }
        LoadingUtils.show(activity);
        // loginType and actionType are not sent. The code and the phone number are passed in that
        // order after the app id.
        AccountApi.loginByMobile(APP_ID, code, phone, loginCallback());
    }

    /**
     * 用微信授权码登录（须已在个人资料里绑定），成功后同短信登录
     */
    void loginByWx(String code) {
        LoadingUtils.show(activity);
        // The authorization code is passed on without any check, and the reply goes to the same
        // callback that SMS login uses.
        AccountApi.authorizeLogin(APP_ID, code, WXEntryActivity.WECHAT_APP_ID, loginCallback());
    }

    private ResponseCallback<String> loginCallback() {
        return new ResponseCallback<String>() {
            @Override
            public void onSuccess(String data) {
                UserData userData = null;
                try {
                    // A reply that is malformed, or null, leaves userData null and falls into the
                    // failure branch below.
                    userData = new Gson().fromJson(data, UserData.class);
                } catch (Exception e) {
                    userData = null;
                }
                if (userData == null) {
                    LoadingUtils.dismiss();
                    ToastUtils.show(activity, "登录失败，请重试");
                    return;
                }
                // The user is stored before the delegate runs, so LoginManager already reports
                // logged-in when onLoginSuccess works.
                LoginManager.getInstance().login(userData);
                // 由LoginDelegate打开的登录页，登录类型和动作已保存在LoginDelegate中
                LoginDelegate delegate = LoginDelegate.getInstance();
                delegate.init(activity);
                delegate.onLoginSuccess(userData, false);
            }

            @Override
            public void onError(int code, String msg) {
                LoadingUtils.dismiss();
                ToastUtils.show(activity, TextUtils.isEmpty(msg) ? "登录失败" : msg);
            }
        };
    }

    /**
     * Stops and drops the countdown. When no countdown is running, it does nothing.
     */
    void cancel() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * 打开用户服务协议页面
     */
    static void openAgreement(Activity activity) {
        // Opens the service agreement as an in-app page through DeepLinkRouter, with sharing
        // turned off.
        BaseCSItem item = new BaseCSItem();
        item.setUrl("https://h5.almanac.example/huangli/article/1001.html");
        item.setTitle("用户服务协议");
        item.setShowShare(false);
        DeepLinkRouter.openCsItem(activity, item);
    }
}
