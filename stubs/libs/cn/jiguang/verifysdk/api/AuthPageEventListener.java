package cn.jiguang.verifysdk.api;

/** Stand-in for JVerification's cn.jiguang.verifysdk.api.AuthPageEventListener. */
public interface AuthPageEventListener {
    void onEvent(int cmd, String msg);
}
