/*
 * Runs the app's login flow as a process-wide singleton. startLogin opens LoginActivity, or it
 * shows the JVerification one-tap auth page when the oneclicklogin preference is "1" and the SDK
 * reports it usable. That page's token goes to LoginPresenter, whose callbacks chain the verify,
 * login and user-info steps; success stores the uid and binds a push alias. Failures fall back to
 * LoginActivity or a toast. A finished user-info step posts a LoginEvent on the default EventBus
 * and releases the delegate, so init must precede each login.
 */
package com.tx.txalmanac.delegate;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jiguang.verifysdk.api.AuthPageEventListener;
import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jiguang.verifysdk.api.JVerifyUIClickCallback;
import cn.jiguang.verifysdk.api.JVerifyUIConfig;
import cn.jiguang.verifysdk.api.PreLoginListener;
import cn.jiguang.verifysdk.api.VerifyListener;

import com.dh.commonlibrary.utils.LoadingUtils;
import com.dh.commonutilslib.DensityUtils;
import com.dh.commonutilslib.PreferenceUtils;
import com.dh.commonutilslib.RomUtils;
import com.dh.commonutilslib.ToastUtils;
import com.igexin.sdk.PushManager;
import com.tx.loginmodule.bean.UserData;
import com.tx.loginmodule.manager.LoginManager;
import com.tx.txalmanac.activity.LoginActivity;
import com.tx.txalmanac.bean.LoginEvent;
import com.tx.txalmanac.presenter.LoginCallback;
import com.tx.txalmanac.presenter.LoginPresenter;
import com.wnl.manac.R;
import com.xiaomi.mipush.sdk.MiPushClient;

public class LoginDelegate implements LoginCallback {

    private LoginDelegate() {
    }

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile LoginDelegate instance = null;

    LoginPresenter presenter;

    Context context;
    /**
     * Both go to LoginActivity, and actionType is also carried in the LoginEvent; each entry point
     * sets one and resets the other to 0.
     */
    int loginType = 0;
    int actionType = 0;

    /**
     * Must precede any login call: startLogin and every callback use this context and presenter.
     */
    public void init(Context context) {
        this.context = context;
        presenter = new LoginPresenter();
        presenter.attachView(this);
    }

    public void release() {
        context = null;
        if (presenter != null) {
            presenter.detachView();
        }
    }

    public static LoginDelegate getInstance() {
        if (instance == null) {
            synchronized (LoginDelegate.class) {
                if (instance == null) {
                    instance = new LoginDelegate();
                }
            }
        }
        return instance;
    }

    public void login() {
        loginType = 0;
        actionType = 0;
        startLogin();
    }

    public void loginForAction(int actionType) {
        loginType = 0;
        this.actionType = actionType;
        startLogin();
    }

    public void loginWithType(int loginType) {
        this.loginType = loginType;
        actionType = 0;
        startLogin();
    }

    /**
     * oneclicklogin  为1表示一键登录
     */
    private void startLogin() {
        // An empty value, or any value other than "1", opens LoginActivity directly; only "1"
        // tries one-tap login, and only when checkVerifyEnable is true.
        String oneClickLogin = PreferenceUtils.getInstance().getString("oneclicklogin");
        if (TextUtils.isEmpty(oneClickLogin)) {
            LoadingUtils.dismiss();
            LoginActivity.start(context, loginType, actionType);
        } else {
            if ("1".equals(oneClickLogin)) {
                final boolean checkVerifyEnable = JVerificationInterface.checkVerifyEnable(context);
                if (!checkVerifyEnable) {
                    LoadingUtils.dismiss();
                    LoginActivity.start(context, loginType, actionType);
                } else {
                    LoadingUtils.show(context);
                    JVerificationInterface.setLoginAuthLogo("ic_launcher", "ic_launcher", "ic_launcher");
                    // Custom "其他方式登录" link, right-aligned 320 dp down and 50 dp from the right
                    // edge of the auth page; tapping it closes that page and opens LoginActivity
                    // with the same types.
                    TextView textView = new TextView(context);
                    textView.setText("其他方式登录");
                    RelativeLayout.LayoutParams layoutParams =
                            new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtils.dpToPx(context, 45));
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    layoutParams.setMargins(0, DensityUtils.dpToPx(context, 320), DensityUtils.dpToPx(context, 50), 0);
                    textView.setLayoutParams(layoutParams);
                    JVerifyUIConfig uiConfig = new JVerifyUIConfig.Builder()
                            .setNavColor(context.getResources().getColor(R.color.c_common_red))
                            .setNavText("登录")
                            .setNavTextColor(Color.WHITE)
                            .setNavReturnImgPath("umcsdk_back")
                            .setLogoWidth(70).setLogoHeight(70)
                            .setLogoHidden(false)
                            .setNumberColor(0xff333333)
                            .setLogBtnText("本机号码一键登录")
                            .setLogBtnTextColor(0xffffffff)
                            .setLogBtnImgPath("shape_e35c57_solid")

                            .setAppPrivacyColor(0xff666666, 0xff0085D0)


                            .setUncheckedImgPath("umcsdk_uncheck_image")
                            .setCheckedImgPath("umcsdk_check_image")
                            .setSloganTextColor(0xff999999)
                            .setLogoOffsetY(50)
                            .setLogoImgPath("ic_launcher")
                            .setNumFieldOffsetY(170)
                            .setSloganOffsetY(230)
                            .setLogBtnOffsetY(254)


                            .addCustomView(textView, true, new JVerifyUIClickCallback() {
                                @Override
                                public void onClicked(Context context, View view) {
                                    JVerificationInterface.dismissLoginAuthActivity();
                                    LoginActivity.start(context, loginType, actionType);
                                }
                            })
                            .setPrivacyOffsetY(30)
                            .build();
                    JVerificationInterface.setCustomUIWithConfig(uiConfig);
                    // preLogin gets a timeout argument of 3000. Only result code 7000 goes on to
                    // loginAuth; any other code dismisses the indicator and opens LoginActivity.
                    JVerificationInterface.preLogin(context, 3000, new PreLoginListener() {
                        @Override
                        public void onResult(int code, String msg) {
                            if (code == 7000) {
                                JVerificationInterface.loginAuth(context,
                                        new VerifyListener() {
                                            @Override
                                            public void onResult(int i, String msg, String token) {
                                                // Result 6000 hands the token to verifyToken,
                                                // answered in onVerifyResult or onVerifyFailed;
                                                // other results dismiss the indicator and show the
                                                // SDK's message without opening LoginActivity.
                                                if (i == 6000) {
                                                    presenter.verifyToken(token);
                                                } else {
                                                    LoadingUtils.dismiss();
                                                    ToastUtils.show(context, msg);
                                                }
                                            }
                                        }, new AuthPageEventListener() {
                                            @Override
                                            public void onEvent(int cmd, String msg) {
                                            }
                                        });
                            } else {
                                LoadingUtils.dismiss();
                                LoginActivity.start(context, loginType, actionType);
                            }
                        }
                    });
                }
            } else {
                LoadingUtils.dismiss();
                LoginActivity.start(context, loginType, actionType);
            }
        }
    }

    @Override
    public void onVerifyResult(boolean success) {
        if (success) {
            presenter.login(false);
        } else {
            LoadingUtils.dismiss();
            LoginActivity.start(context, loginType, actionType);
        }
    }

    @Override
    public void onVerifyFailed(int code, String msg) {
        LoadingUtils.dismiss();
        ToastUtils.show(context, msg);
        LoginActivity.start(context, loginType, actionType);
    }

    @Override
    public void onLoginSuccess(UserData data, boolean isNew) {
        // The local reminder queries (AlmanacDataStore) read this uid, also after a logout.
        PreferenceUtils.getInstance().putInt("lastLoginUserUid", data.getUid());
        // The alias is the uid as a string, set through MiPushClient on Xiaomi ROMs and through
        // the igexin PushManager elsewhere.
        if (RomUtils.isXiaomi()) {
            MiPushClient.setAlias(context, String.valueOf(data.getUid()), null);
        } else {
            PushManager.getInstance().bindAlias(context, String.valueOf(data.getUid()));
        }
        presenter.loadUserInfo();
    }

    @Override
    public void onLoginFailed(int code, String msg) {
        LoadingUtils.dismiss();
        ToastUtils.show(context, msg);
    }

    @Override
    public void onUserInfoSuccess() {
        LoadingUtils.dismiss();
        postLoginEvent(true);
    }

    @Override
    public void onUserInfoFailed(int code, String msg) {
        LoadingUtils.dismiss();
        postLoginEvent(false);
    }

    @Override
    public void onSyncSuccess() {
        presenter.sync(LoginManager.getInstance().getUserData());
    }

    @Override
    public void onSyncFailed(int code, String msg) {
        presenter.sync(LoginManager.getInstance().getUserData());
    }

    /**
     * The event takes actionType before release clears the context and detaches the presenter, so
     * another login needs init first.
     */
    private void postLoginEvent(boolean flag) {
        LoginEvent event = new LoginEvent();
        event.setAction(actionType);
        event.setGetUserInfoSuccess(flag);
        org.greenrobot.eventbus.EventBus.getDefault().post(event);
        release();
    }

    @Override
    public void onRequestFinished() {
    }
}
