/*
 * Drives the order payment steps for PayView, one request per method: order status, pay info, pay
 * types from an ad slot, coupon lookup and use, and creating the payment order. Each request uses
 * the inner Callback, so each one ends with onRequestComplete after its success or error call. The
 * caller passes the order, pay info and pay type into each call, and the method hands them back
 * with its result, so the presenter keeps no state between steps.
 */
package com.tx.txalmanac.presenter;

import com.dh.commonlibrary.net.ResponseCallback;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tx.txalmanac.bean.BaseCSItem;
import com.tx.txalmanac.bean.CouponSelectData;
import com.tx.txalmanac.bean.FFSMOrderInfoDetail;
import com.tx.txalmanac.bean.PayInfo;
import com.tx.txalmanac.bean.WxPayBean;
import com.tx.txalmanac.net.AlarmApi;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 测算订单的支付：查订单状态、取支付信息与支付方式、查券用券、下支付单。
 * 是否已支付只以服务器的订单状态为准。
 */
public class PayPresenter extends BasePresenter<PayView> {

    /**
     * Shared base for the callbacks here; it only adds the finish notice, so each method supplies
     * just its success and error handling.
     */
    private abstract class Callback implements ResponseCallback<String> {
        @Override
        public void onFinish() {
            if (view != null) {
                view.onRequestComplete();
            }
        }
    }

    public void checkOrderStatus(String orderSn, final int step) {
        addSubscription(AlarmApi.checkOrderStatus(orderSn, new Callback() {
            @Override
            public void onSuccess(String data) {
                FFSMOrderInfoDetail order = parse(data, FFSMOrderInfoDetail.class);
                if (view == null) {
                    return;
                }
                // A body that fails to parse becomes a -1 error instead of a null order reaching
                // the view.
                if (order != null) {
                    // step is returned unchanged so the view knows which stage made the request.
                    view.onOrderStatus(order, step);
                } else {
                    view.onOrderStatusError(-1, "订单数据有误");
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (view != null) {
                    view.onOrderStatusError(code, msg);
                }
            }
        }));
    }

    public void getPayInfo(String orderSn, final FFSMOrderInfoDetail order) {
        addSubscription(AlarmApi.getPayInfo(orderSn, new Callback() {
            @Override
            public void onSuccess(String data) {
                PayInfo payInfo = parse(data, PayInfo.class);
                if (view == null) {
                    return;
                }
                if (payInfo != null) {
                    // The order passed in is echoed back with the pay info.
                    view.onPayInfo(payInfo, order);
                } else {
                    view.onPayInfoError(-1, "支付信息有误");
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (view != null) {
                    view.onPayInfoError(code, msg);
                }
            }
        }));
    }

    /** 支付方式（广告位 bid/cid 下的条目）。 */
    public void getPayTypes(String bid, String cid, final PayInfo payInfo) {
        addSubscription(AlarmApi.requestData(bid, cid, new Callback() {
            @Override
            public void onSuccess(String data) {
                ArrayList<BaseCSItem> pays = null;
                try {
                    pays = new Gson().fromJson(data, new TypeToken<ArrayList<BaseCSItem>>() {
                    }.getType());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (view != null) {
                    // A failed parse shows up as an empty list of pay types, not as an error.
                    view.onPayTypes(pays == null ? new ArrayList<BaseCSItem>() : pays, payInfo);
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (view != null) {
                    view.onPayTypesError(code, msg);
                }
            }
        }));
    }

    public void getCoupons(int orderType, String orderSn, final FFSMOrderInfoDetail order) {
        addSubscription(AlarmApi.getCoupons(orderType, orderSn, new Callback() {
            @Override
            public void onSuccess(String data) {
                if (view != null) {
                    // The coupon data can be null when parsing fails; no payType is passed, so the
                    // view's varargs array is empty.
                    view.onCoupons(parse(data, CouponSelectData.class), order);
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (view != null) {
                    // The order is returned on error as well.
                    view.onCouponError(code, msg, order);
                }
            }
        }));
    }

    /**
     * payType is passed through untouched and handed back with either the result or the error, so
     * the view receives the same choice it started with.
     */
    public void useCoupon(String orderSn, String code, final FFSMOrderInfoDetail order, final String... payType) {
        addSubscription(AlarmApi.useCoupon(orderSn, code, new Callback() {
            @Override
            public void onSuccess(String data) {
                if (view != null) {
                    view.onCouponUsed(order, payType);
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (view != null) {
                    view.onCouponError(code, msg, order, payType);
                }
            }
        }));
    }

    /**
     * 下支付单。回复里有微信支付参数（appid）时走微信，否则回复是支付宝的订单串。
     */
    public void createPayOrder(String title, String payType, String businessTypes, String relation, String money,
                               String price, String returnUrl, final String orderSn) {
        addSubscription(AlarmApi.createPayOrder(title, payType, businessTypes, relation, money, price, returnUrl, orderSn,
                new Callback() {
                    @Override
                    public void onSuccess(String data) {
                        // Returns before parsing when the view has gone.
                        if (view == null) {
                            return;
                        }
                        WxPayBean wx = null;
                        try {
                            // Only a JSON object with an appid field is read as a WeChat order. A
                            // reply that is not a JSON object throws, the exception is caught, and
                            // the reply goes on as the Alipay order string together with orderSn.
                            if (new JSONObject(data).has("appid")) {
                                wx = new Gson().fromJson(data, WxPayBean.class);
                            }
                        } catch (Exception ignored) {
                        }
                        if (wx != null) {
                            view.onWxPayOrder(wx);
                        } else {
                            view.onAlipayOrder(data, orderSn);
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        if (view != null) {
                            view.onPaymentError(code, msg);
                        }
                    }
                }));
    }

    /**
     * Generic parse that returns null on any failure, including bad JSON; each caller decides what
     * null means.
     */
    private static <T> T parse(String json, Class<T> type) {
        try {
            return new Gson().fromJson(json, type);
        } catch (Exception e) {
            return null;
        }
    }
}
