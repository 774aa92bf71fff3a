/*
 * Base for the app's dialogs: the constructor removes the title, inflates getLayoutId(), makes the
 * window background transparent, binds views with ButterKnife and only then calls setupWindow, so
 * subclasses can look up their views there.
 */
package com.tx.txalmanac.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import butterknife.ButterKnife;

/**
 * 项目中对话框的基类：无标题、透明背景，加载getLayoutId()布局并绑定控件，然后调用setupWindow设置窗口。
 */
public abstract class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context);
        // The no-title feature has to be requested before setContentView, or Dialog throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(getLayoutId());
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        ButterKnife.bind(this);
        // Runs inside the superclass constructor, before subclass field initialisers, so fields
        // given values in subclass declarations are not yet set here.
        setupWindow();
    }

    public abstract int getLayoutId();

    /**
     * 设置窗口位置、大小等，默认不处理
     */
    public void setupWindow() {
    }
}
