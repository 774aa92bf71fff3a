/*
 * Reports the outcome of a payment to its caller, on success or on failure.
 */
package com.tx.txalmanac.utils.pay;

import java.util.Map;

/**
 * 支付结果：channel 为支付渠道（"alipay"），payExt 为渠道返回的各项，extJson 为其 JSON。
 */
public interface OrderPayCallback {
    void onSuccess(String channel, Map<String, String> payExt, String extJson);

    void onFailed(String channel);
}
