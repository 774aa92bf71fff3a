package cn.jiguang.verifysdk.api;

import android.content.Context;

/**
 * Stand-in for JVerification's cn.jiguang.verifysdk.api.JVerificationInterface. One-click login
 * through the carrier is not available here: checkVerifyEnable answers false, and pre-login and
 * login report failure, so the app falls back to its own login screen.
 */
public final class JVerificationInterface {

    /** JVerification's code for a failed pre-login. */
    static final int CODE_PRELOGIN_FAILED = 7001;
    /** JVerification's code for a failed token fetch. */
    static final int CODE_LOGIN_FAILED = 6001;
    static final String UNAVAILABLE = "当前环境不支持一键登录";

    private static JVerifyUIConfig uiConfig;

    private JVerificationInterface() {
    }

    public static void init(Context context) {
    }

    public static boolean checkVerifyEnable(Context context) {
        return false;
    }

    public static void setLoginAuthLogo(String small, String large, String notification) {
    }

    public static void setCustomUIWithConfig(JVerifyUIConfig config) {
        uiConfig = config;
    }

    public static void dismissLoginAuthActivity() {
    }

    public static void preLogin(Context context, int timeout, PreLoginListener listener) {
        if (listener != null) {
            listener.onResult(CODE_PRELOGIN_FAILED, UNAVAILABLE);
        }
    }

    public static void loginAuth(Context context, VerifyListener listener, AuthPageEventListener eventListener) {
        if (listener != null) {
            listener.onResult(CODE_LOGIN_FAILED, UNAVAILABLE, null);
        }
    }
}
