/*
 * Registration screen that sends the phone number and SMS code through SmsLoginHelper and closes
 * when a LoginEvent arrives. It listens on EventBus from initData until onDestroy.
 */
package com.tx.txalmanac.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dh.commonutilslib.ToastUtils;
import com.tx.txalmanac.bean.LoginEvent;
import com.wnl.manac.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 注册页：手机号 + 短信验证码。新手机号验证通过即注册并登录，完成（收到LoginEvent）后关闭。
 */
public class RegisterActivity extends BaseActivity {

    EditText mEtPhone;
    EditText mEtCode;
    TextView mTvGetCode;

    private SmsLoginHelper loginHelper;

    @Override
    public int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Registered in initData and unregistered in onDestroy, covering the screen's whole
        // lifetime.
        EventBus.getDefault().register(this);
    }

    @Override
    public void initView() {
        if (mTvTitle != null) {
            mTvTitle.setText("注册");
        }
        // Created in initView, after the base class has bound the views, and given the get-code
        // view.
        loginHelper = new SmsLoginHelper(this, mTvGetCode);
    }

    /**
     * Dispatches by view id; clicks on any other view do nothing.
     */
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_get_verify_code) {
            // The phone number is trimmed before it is sent, as is the code at registration.
            loginHelper.sendCode(mEtPhone.getText().toString().trim());
        } else if (id == R.id.tv_register) {
            loginHelper.login(mEtPhone.getText().toString().trim(), mEtCode.getText().toString().trim(), 0, 0);
        } else if (id == R.id.tv_user_privacy) {
            SmsLoginHelper.openAgreement(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginEvent event) {
        ToastUtils.show(this, "注册成功");
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy that happens before initView has created the helper.
        if (loginHelper != null) {
            loginHelper.cancel();
        }
        EventBus.getDefault().unregister(this);
    }
}
