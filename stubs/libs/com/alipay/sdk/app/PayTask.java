package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask. The Alipay client is not here, so
 * no payment can happen: every pay call answers unpaid, resultStatus 6001 (用户中途取消), as the
 * SDK does when the user backs out.
 */
public class PayTask {

    static final String STATUS_CANCELLED = "6001";
    static final String MEMO = "用户中途取消";

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** Same answer as payV2, in the SDK's string form resultStatus={..};memo={..};result={..}. */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        return "resultStatus={" + STATUS_CANCELLED + "};memo={" + MEMO + "};result={}";
    }

    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", STATUS_CANCELLED);
        result.put("memo", MEMO);
        result.put("result", "");
        return result;
    }

    public String getVersion() {
        return "替身";
    }
}
