package cn.jiguang.verifysdk.api;

/** Stand-in for JVerification's cn.jiguang.verifysdk.api.VerifyListener (6000 = token). */
public interface VerifyListener {
    void onResult(int code, String content, String operator);
}
