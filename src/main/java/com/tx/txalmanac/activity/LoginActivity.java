/*
 * Login page whose several sign-in paths share one finish. The phone path hands the number and
 * code to SmsLoginHelper. WeChat returns an auth code as a WxBean event, and that code goes to
 * loginByWx. QQ goes through QqShareHelper, whose answer has to be fed back from onActivityResult.
 * The page stays registered on EventBus from initData to onDestroy, and any LoginEvent it receives
 * shows a toast and closes it.
 */
package com.tx.txalmanac.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dh.commonutilslib.ToastUtils;
import com.dh.mysharelib.callback.LoginResultListener;
import com.dh.mysharelib.qq.QqShareHelper;
import com.dh.mysharelib.qq.WxShareHelper;
import com.tx.txalmanac.bean.LoginEvent;
import com.tx.txalmanac.bean.WxBean;
import com.tx.txalmanac.wxapi.WXEntryActivity;
import com.wnl.manac.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 登录页：手机号 + 短信验证码登录，微信授权登录（已绑定的微信），QQ、微博入口，用户协议。登录完成（收到LoginEvent）后关闭。
 */
public class LoginActivity extends BaseActivity {

    EditText mEtPhone;
    EditText mEtCode;
    TextView mTvGetCode;
    TextView mTvLogin;
    View mLayoutThirdTitle;
    ImageView mIvWxLogin;
    ImageView mIvQQLogin;
    ImageView mIvWeiboLogin;

    int loginType;
    int actionType;
    String from;
    private SmsLoginHelper loginHelper;
    private QqShareHelper qqHelper;

    /**
     * @param loginType  登录方式（0 手机号）
     * @param actionType 登录后要继续的动作，随LoginEvent带回
     */
    public static void start(Context context, int loginType, int actionType) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("loginType", loginType);
        intent.putExtra("actionType", actionType);
        // A context that is not an activity needs NEW_TASK to start an activity.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void initData(android.os.Bundle savedInstanceState) {
        // Both values default to 0 when the extras are absent; they are passed on unchanged to the
        // phone login.
        loginType = getIntent().getIntExtra("loginType", 0);
        actionType = getIntent().getIntExtra("actionType", 0);
        from = getIntent().getStringExtra("from");
        // Both onWxAuth and onLoginEvent depend on this registration, which onDestroy undoes.
        EventBus.getDefault().register(this);
    }

    @Override
    public void initView() {
        if (mTvTitle != null) {
            mTvTitle.setText("登录");
        }
        // Both helpers are built once per page: the SMS helper is given the get-code view and is
        // cancelled in onDestroy, and the QQ helper is released there.
        loginHelper = new SmsLoginHelper(this, mTvGetCode);
        qqHelper = new QqShareHelper(this, "YOUR_QQ_APP_ID");
    }

    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_get_verify_code) {
            // Nothing is checked here. The trimmed text goes straight to the helper, empty or not.
            loginHelper.sendCode(mEtPhone.getText().toString().trim());
        } else if (id == R.id.tv_login) {
            loginHelper.login(mEtPhone.getText().toString().trim(), mEtCode.getText().toString().trim(),
                    loginType, actionType);
        } else if (id == R.id.iv_weixin_auth) {
            // A new helper is made for each tap and released right after the possible sendAuth;
            // the answer arrives later through onWxAuth, not through this object.
            WxShareHelper wx = new WxShareHelper(this, WXEntryActivity.WECHAT_APP_ID);
            if (!wx.isWxInstalled()) {
                ToastUtils.show(this, "未安装微信客户端");
            } else {
                wx.sendAuth();
            }
            wx.release();
        } else if (id == R.id.iv_qq_auth) {
            // Both outcomes only show the message that comes back.
            qqHelper.login(new LoginResultListener() {
                @Override
                public void onSuccess(String msg) {
                    ToastUtils.show(LoginActivity.this, msg);
                }

                @Override
                public void onFailed(String msg) {
                    ToastUtils.show(LoginActivity.this, msg);
                }
            });
        } else if (id == R.id.iv_weibo_auth) {
            // The Weibo entry answers with the not-installed message every time.
            ToastUtils.show(this, "未安装微博客户端");
        } else if (id == R.id.tv_user_privacy) {
            SmsLoginHelper.openAgreement(this);
        }
    }

    /** 微信授权的回答：授权码登录，拒绝或取消时提示 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWxAuth(WxBean event) {
        // Only type 1 events are handled here; any other type is ignored.
        if (event.getType() != 1) {
            return;
        }
        if (TextUtils.isEmpty(event.getCode())) {
            ToastUtils.show(this, "未获得微信授权");
        } else {
            loginHelper.loginByWx(event.getCode());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // QQ's result comes back as an activity result and reaches the login listener only through
        // this call.
        qqHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginEvent event) {
        ToastUtils.show(this, "登录成功");
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The helper is null only if initView never ran. Unregistering is required because
        // EventBus otherwise keeps a reference to the finished page.
        if (loginHelper != null) {
            loginHelper.cancel();
        }
        if (qqHelper != null) {
            qqHelper.release();
        }
        EventBus.getDefault().unregister(this);
    }
}
