/*
 * Receives each step of the order payment run by PayPresenter: status, pay info, pay types, coupon
 * lookup and use, WeChat or Alipay order creation, and onRequestComplete after every request. The
 * success methods return the order, pay info or pay type that the caller passed in. The payType
 * varargs are empty when getCoupons reports and carry the caller's choice after useCoupon.
 */
package com.tx.txalmanac.presenter;

import com.dh.commonlibrary.mvp.BaseView;
import com.tx.txalmanac.bean.BaseCSItem;
import com.tx.txalmanac.bean.CouponSelectData;
import com.tx.txalmanac.bean.FFSMOrderInfoDetail;
import com.tx.txalmanac.bean.PayInfo;
import com.tx.txalmanac.bean.WxPayBean;

import java.util.ArrayList;

/** 网页里发起的测算订单支付流程。 */
public interface PayView extends BaseView {
    /** 订单状态；step 为调用方传入的步骤（0 首次、-5 用券后、1 起为支付后轮询）。 */
    void onOrderStatus(FFSMOrderInfoDetail order, int step);

    void onOrderStatusError(int code, String msg);

    void onPayInfo(PayInfo payInfo, FFSMOrderInfoDetail order);

    void onPayInfoError(int code, String msg);

    void onPayTypes(ArrayList<BaseCSItem> pays, PayInfo payInfo);

    void onPayTypesError(int code, String msg);

    /**
     * payInfo here is the raw Alipay order string from the server reply.
     */
    void onAlipayOrder(String payInfo, String orderSn);

    void onWxPayOrder(WxPayBean bean);

    void onPaymentError(int code, String msg);

    void onCoupons(CouponSelectData data, FFSMOrderInfoDetail order, String... payType);

    void onCouponUsed(FFSMOrderInfoDetail order, String... payType);

    void onCouponError(int code, String msg, FFSMOrderInfoDetail order, String... payType);

    void onRequestComplete();
}
