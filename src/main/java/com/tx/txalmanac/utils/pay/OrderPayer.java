/*
 * Runs a blocking payment call on its own thread named alipay. It converts the SDK result map into
 * success or failure and posts the callback to the main looper. The callback is looked up only
 * when the posted runnable runs.
 */
package com.tx.txalmanac.utils.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * 用支付宝 SDK 的 PayTask 付一笔订单（orderInfo 为服务器签好的订单串）。PayTask 在后台线程里调用，
 * 结果回到主线程：resultStatus 为 9000 才算支付成功，其余一律为失败。
 */
public class OrderPayer {

    public static final String CHANNEL_ALIPAY = "alipay";
    /**
     * The status is compared as a string, because the result map holds strings.
     */
    private static final String STATUS_SUCCESS = "9000";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void pay(final Activity activity, final String orderInfo, final OrderPayCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> result;
                try {
                    // payV2 blocks until the payment flow ends, so it must not run on the main
                    // thread.
                    result = new PayTask(activity).payV2(orderInfo, true);
                } catch (Exception e) {
                    result = null;
                }
                // An exception is treated like an empty result. The status is then missing, so it
                // is reported as a failure.
                final Map<String, String> payExt = result == null ? new HashMap<String, String>() : result;
                final boolean success = STATUS_SUCCESS.equals(payExt.get("resultStatus"));
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback == null) {
                            return;
                        }
                        if (success) {
                            // The JSON is the result map serialized by Gson. For example, a result
                            // holding only resultStatus 9000 gives {"resultStatus":"9000"}.
                            callback.onSuccess(CHANNEL_ALIPAY, payExt, new Gson().toJson(payExt));
                        } else {
                            // A failure passes only the channel, so the SDK's status and message
                            // are not given to the caller.
                            callback.onFailed(CHANNEL_ALIPAY);
                        }
                    }
                });
            }
        }, "alipay").start();
    }
}
