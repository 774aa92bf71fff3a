/*
 * Receives WeChat SDK callbacks, turns each response into a WxBean posted on the default EventBus,
 * and closes. onCreate and onNewIntent both pass the intent to the SDK, which calls onReq or
 * onResp. Requests and unhandled intents also close the screen.
 */
package com.tx.txalmanac.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tx.txalmanac.bean.WxBean;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信回调页：登录授权或分享的结果转成WxBean事件（type 1 授权，2 分享；code为授权码，失败或取消为空），随即关闭。
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    public static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The API object is created before handle, which needs it; the last argument turns off
        // signature checking.
        api = WXAPIFactory.createWXAPI(this, WECHAT_APP_ID, false);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the latest callback delivered to this running
        // instance.
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        boolean handled = false;
        try {
            // handleIntent reports whether it recognized the intent and dispatched it to onReq or
            // onResp; an exception counts as not handled, and the screen then closes.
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

    @Override
    public void onResp(BaseResp resp) {
        WxBean bean = new WxBean();
        if (resp instanceof SendAuth.Resp) {
            bean.setType(1);
            // For authorization, the code is the authorization code on success and null on failure
            // or cancel.
            bean.setCode(resp.errCode == BaseResp.ErrCode.ERR_OK ? ((SendAuth.Resp) resp).code : null);
        } else {
            bean.setType(2);
            // For sharing, the code is the success error code as text on success and null
            // otherwise, so subscribers only need to check for null.
            bean.setCode(resp.errCode == BaseResp.ErrCode.ERR_OK ? String.valueOf(resp.errCode) : null);
        }
        // Posted before finish, so subscribers get the result as the screen closes.
        EventBus.getDefault().post(bean);
        finish();
    }
}
