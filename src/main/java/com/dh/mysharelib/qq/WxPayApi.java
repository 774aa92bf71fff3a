/*
 * Wraps a registered IWXAPI that sends payment requests. The constructor builds the API from the
 * application context and registers the app id. pay then checks, in order, that release has not
 * run, that WeChat is installed, and that its supported API level reaches the pay level; the last
 * two failures show a toast. After release both fields are null, so pay returns false without
 * sending.
 */
package com.dh.mysharelib.qq;

import android.app.Activity;

import com.dh.commonutilslib.ToastUtils;
import com.dh.mysharelib.ShareStringIds;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付：把服务端下发的 PayReq 交给微信。微信未安装或版本不支持支付时只提示，不发送；
 * 结果由 wxapi.WXPayEntryActivity 收到。
 */
public class WxPayApi {

    private Activity activity;
    private IWXAPI wxApi;

    public WxPayApi(Activity activity, String appId) {
        this.activity = activity;
        wxApi = WXAPIFactory.createWXAPI(activity.getApplicationContext(), appId, true);
        wxApi.registerApp(appId);
    }

    /**
     * @return 是否已交给微信
     */
    public boolean pay(PayReq req) {
        if (wxApi == null || activity == null) {
            return false;
        }
        if (!wxApi.isWXAppInstalled()) {
            ToastUtils.show(activity, ShareStringIds.s_un_isWXAppInstalled);
            return false;
        }
        if (wxApi.getWXAppSupportAPI() < Build.PAY_SUPPORTED_SDK_INT) {
            ToastUtils.show(activity, ShareStringIds.s_un_support_wx_pay);
            return false;
        }
        return wxApi.sendReq(req);
    }

    public void release() {
        if (wxApi != null) {
            wxApi.detach();
            wxApi = null;
        }
        activity = null;
    }
}
