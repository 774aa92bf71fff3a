package com.dh.commonlibrary.net;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dh.commonutilslib.PreferenceUtils;
import com.tx.loginmodule.api.AccountApi;
import com.tx.txalmanac.server.BackendServer;

import org.json.JSONObject;

import java.io.IOException;

import rx.Subscription;

/**
 * 测试用：启动后台替身，同步等待一次请求的回调（回调在主线程上，这里推动主线程的 Looper）。
 */
public final class NetTestSupport {

    private NetTestSupport() {
    }

    /** 启动（或取得已启动的）后台替身；必须在第一次使用 ApiClient 之前调用 */
    public static BackendServer server() throws IOException {
        return BackendServer.shared();
    }

    /** 一次请求的结果 */
    public static class Reply implements ResponseCallback<String> {
        public String data;
        public Integer errorCode;
        public String errorMsg;
        /**
         * Set by either callback; await polls it, so an error ends the wait just as a success
         * does.
         */
        public boolean done;

        @Override
        public void onSuccess(String data) {
            this.data = data;
            done = true;
        }

        @Override
        public void onError(int code, String msg) {
            this.errorCode = code;
            this.errorMsg = msg;
            done = true;
        }

        public boolean ok() {
            // A success with a null body still counts as not ok, because data must be non-null.
            return errorCode == null && data != null;
        }

        @Override
        public String toString() {
            return ok() ? data : errorCode + " " + errorMsg;
        }
    }

    public interface Call {
        Subscription start(ResponseCallback<String> callback);
    }

    /** 发出请求并等到回调（最多 20 秒） */
    public static Reply await(Call call) throws InterruptedException {
        Reply reply = new Reply();
        call.start(reply);
        // Deadline of 20000 ms; each pass idles the main looper, then sleeps 10 ms so background
        // threads can progress.
        long end = System.currentTimeMillis() + 20000;
        while (!reply.done && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // A timeout surfaces as an assertion failure, not as a Reply carrying an error.
        if (!reply.done) {
            throw new AssertionError("请求没有回调");
        }
        return reply;
    }

    /** 取短信验证码并用手机号登录，把 token 存进偏好（与 ApiClient 读写的键相同），返回登录数据 */
    public static JSONObject login(BackendServer server, final String mobile) throws Exception {
        Reply sent = await(cb -> AccountApi.sendVerificationCode(32, mobile, cb));
        if (!sent.ok()) {
            throw new AssertionError("发送验证码失败：" + sent);
        }
        final String code = server.getStore().issuedCode(mobile);
        Reply login = await(cb -> AccountApi.loginByMobile(32, code, mobile, cb));
        if (!login.ok()) {
            throw new AssertionError("登录失败：" + login);
        }
        JSONObject user = new JSONObject(login.data);
        PreferenceUtils.getInstance().putString("access_token", user.getString("token"));
        PreferenceUtils.getInstance().putLong("expires_in", user.getLong("expires_in"));
        // last_newal is stored as the current time in seconds, next to the token and its expiry.
        PreferenceUtils.getInstance().putLong("last_newal", System.currentTimeMillis() / 1000L);
        return user;
    }

    /** 每个测试用不同的手机号 */
    public static String newMobile() {
        // Microseconds from nanoTime modulo 10^8, zero-padded to eight digits after the prefix
        // 139; e.g. 1234567890123 ns gives 1234567890 µs, mod 10^8 is 34567890, so 13934567890.
        // Two calls collide only if their microsecond counts differ by a multiple of 10^8.
        return "139" + String.format("%08d", (System.nanoTime() / 1000) % 100000000L);
    }
}
