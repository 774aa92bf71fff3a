/*
 * Receives the payment result that the SDK delivers by intent and turns a pay response into a
 * CommonBean event on the default EventBus, then closes. onCreate and onNewIntent both pass the
 * intent to IWXAPI.handleIntent, which calls back onReq or onResp on this activity, and onResp
 * maps the error code through typeOf. The api field must be created in onCreate before any intent
 * is handled. Each callback ends in finish(), and so does any intent the SDK does not handle.
 */
package com.tx.txalmanac.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tx.txalmanac.bean.CommonBean;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信支付回调页：支付结果转成CommonBean事件（15 成功，16 失败，17 取消），随即关闭。
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Created once in onCreate with the app id taken from WXEntryActivity; handle() relies on it
     * already being set.
     */
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, WXEntryActivity.WECHAT_APP_ID, false);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent() return the newest result when the activity is reused rather
        // than recreated.
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        boolean handled;
        // A throw from handleIntent is treated like an unhandled intent, so the page still closes
        // instead of staying open empty.
        try {
            handled = api.handleIntent(intent, this);
        } catch (Exception e) {
            handled = false;
        }
        if (!handled) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
        finish();
    }

    /**
     * 微信支付结果码转成页面使用的事件类型
     */
    public static int typeOf(int errCode) {
        // ERR_OK gives 15 and ERR_USER_CANCEL gives 17; every other code, including unknown ones,
        // falls through to 16.
        if (errCode == BaseResp.ErrCode.ERR_OK) {
            return 15;
        }
        if (errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            return 17;
        }
        return 16;
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only pay responses post an event; other response types just close the page.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            CommonBean bean = new CommonBean();
            bean.setType(typeOf(resp.errCode));
            EventBus.getDefault().post(bean);
        }
        finish();
    }
}
