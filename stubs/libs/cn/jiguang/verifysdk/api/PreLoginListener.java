package cn.jiguang.verifysdk.api;

/** Stand-in for JVerification's cn.jiguang.verifysdk.api.PreLoginListener (7000 = success). */
public interface PreLoginListener {
    void onResult(int code, String content);
}
