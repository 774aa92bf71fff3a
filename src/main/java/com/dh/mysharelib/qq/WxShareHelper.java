/*
 * Builds an IWXAPI from the application context and registers the app id in the constructor.
 * isWxInstalled and sendAuth use that API until release detaches it and sets the field to null.
 * After release, isWxInstalled returns false.
 */
package com.dh.mysharelib.qq;

import android.app.Activity;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信接口的持有者：创建并注册 IWXAPI，用于安装检查和授权请求；release 后不可再用。
 */
public class WxShareHelper {

    private IWXAPI wxApi;

    public WxShareHelper(Activity activity, String appId) {
        wxApi = WXAPIFactory.createWXAPI(activity.getApplicationContext(), appId, true);
        wxApi.registerApp(appId);
    }

    public IWXAPI getWxApi() {
        return wxApi;
    }

    public boolean isWxInstalled() {
        return wxApi != null && wxApi.isWXAppInstalled();
    }

    /** 请求微信授权，微信的回答由 WXEntryActivity 以 WxBean（type 1）发出 */
    public boolean sendAuth() {
        SendAuth.Req req = new SendAuth.Req();
        // Asks for the user-info scope of WeChat's OAuth login.
        req.scope = "snsapi_userinfo";
        return wxApi.sendReq(req);
    }

    public void release() {
        if (wxApi != null) {
            wxApi.detach();
            wxApi = null;
        }
    }
}
