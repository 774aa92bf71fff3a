/*
 * Butter Knife binding for LoginActivity. The constructor finds the phone and code inputs, the
 * get-code and login buttons, the third-party title layout and the three login icons, and stores
 * them in the activity's fields. It also wires six clickable views, one of them the privacy link,
 * to target.onClick through DebouncingOnClickListener. Each clickable view is kept in a field of
 * this class, so unbind can detach its listener. unbind throws if called twice, nulls the activity
 * fields, removes the listeners and then calls the base unbind.
 */
package com.tx.txalmanac.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.wnl.manac.R;

public class LoginActivity_ViewBinding extends BaseActivity_ViewBinding {
    private LoginActivity target;

    /**
     * These views are held only so that unbind can remove their listeners. privacyView has no
     * field on the activity, so this is its only reference.
     */
    private View getCodeView;
    private View loginView;
    private View wxLoginView;
    private View qqLoginView;
    private View weiboLoginView;
    private View privacyView;

    public LoginActivity_ViewBinding(final LoginActivity target, View source) {
        super(target, source);

        this.target = target;

        // This one variable is reused for each clickable view: it is looked up once, stored in the
        // activity field and given a listener.
        View view;
        target.mEtPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'mEtPhone'", EditText.class);
        target.mEtCode = Utils.findRequiredViewAsType(source, R.id.et_verify_code, "field 'mEtCode'", EditText.class);
        // Look up once, then cast for the field. The description names both the field and the
        // method, so an error message says which binding failed.
        view = Utils.findRequiredView(source, R.id.tv_get_verify_code, "field 'mTvGetCode' and method 'onClick'");
        target.mTvGetCode = Utils.castView(view, R.id.tv_get_verify_code, "field 'mTvGetCode'", TextView.class);
        getCodeView = view;
        // Butter Knife's debouncing listener ignores a click while an earlier debounced click is
        // still pending. The flag is shared by all such listeners, so rapid taps anywhere trigger
        // onClick only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Every handler calls the same onClick, so the activity must tell the views apart
                // by v.getId().
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_login, "field 'mTvLogin' and method 'onClick'");
        target.mTvLogin = Utils.castView(view, R.id.tv_login, "field 'mTvLogin'", TextView.class);
        loginView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // A plain View with no cast and no click handler.
        target.mLayoutThirdTitle = Utils.findRequiredView(source, R.id.layout_third_title, "field 'mLayoutThirdTitle'");
        view = Utils.findRequiredView(source, R.id.iv_weixin_auth, "field 'mIvWxLogin' and method 'onClick'");
        target.mIvWxLogin = Utils.castView(view, R.id.iv_weixin_auth, "field 'mIvWxLogin'", ImageView.class);
        wxLoginView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_qq_auth, "field 'mIvQQLogin' and method 'onClick'");
        target.mIvQQLogin = Utils.castView(view, R.id.iv_qq_auth, "field 'mIvQQLogin'", ImageView.class);
        qqLoginView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_weibo_auth, "field 'mIvWeiboLogin' and method 'onClick'");
        target.mIvWeiboLogin = Utils.castView(view, R.id.iv_weibo_auth, "field 'mIvWeiboLogin'", ImageView.class);
        weiboLoginView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The privacy link binds only the method, so there is no cast and no activity field.
        view = Utils.findRequiredView(source, R.id.tv_user_privacy, "method 'onClick'");
        privacyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        LoginActivity target = this.target;
        // A second unbind throws instead of running the cleanup again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mEtPhone = null;
        target.mEtCode = null;
        target.mTvGetCode = null;
        target.mTvLogin = null;
        target.mLayoutThirdTitle = null;
        target.mIvWxLogin = null;
        target.mIvQQLogin = null;
        target.mIvWeiboLogin = null;

        // The anonymous listeners capture the target activity. Removing them stops the views from
        // keeping a reference to it after unbind.
        getCodeView.setOnClickListener(null);
        getCodeView = null;
        loginView.setOnClickListener(null);
        loginView = null;
        wxLoginView.setOnClickListener(null);
        wxLoginView = null;
        qqLoginView.setOnClickListener(null);
        qqLoginView = null;
        weiboLoginView.setOnClickListener(null);
        weiboLoginView = null;
        privacyView.setOnClickListener(null);
        privacyView = null;

        // The base class clears its fields last, after this class has cleared its own.
        super.unbind();
    }
}
