/*
 * Privacy consent dialog that back press and outside taps cannot close; its buttons have no
 * listeners until the caller sets them, so closing depends on those listeners. The constructor
 * centres the window and sizes it to screen width minus the given margin, after BaseDialog has
 * already run setupWindow. The setters expose the body view, its text and colour, the title's and
 * cancel button's visibility, and the confirm text.
 */
package com.tx.txalmanac.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.dh.commonutilslib.DensityUtils;
import com.wnl.manac.R;

/**
 * 隐私政策对话框：标题、可点击链接的正文、“不同意”和“同意”按钮。不可点外部或返回关闭。
 */
public class PrivacyDialog extends BaseDialog {

    TextView mTvTitle;
    TextView mTvContent;
    TextView mTvCancel;
    TextView mTvConfirm;

    /**
     * @param horizontalMargin 左右边距之和（像素）
     */
    public PrivacyDialog(Context context, int horizontalMargin) {
        super(context);
        // Same sizing as BaseDialogResetWidth.resetWidth but with the caller's margin; e.g. a
        // 1080px screen with a 160px margin gives 920px.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = DensityUtils.getScreenWidth(context) - horizontalMargin;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_privacy;
    }

    @Override
    public void setupWindow() {
        // setCancelable(false) blocks the back key and setCanceledOnTouchOutside(false) blocks
        // outside taps, so only the buttons can lead to closing.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        mTvTitle = (TextView) findViewById(R.id.tv_privacy_title);
        mTvContent = (TextView) findViewById(R.id.tv_privacy_content);
        mTvCancel = (TextView) findViewById(R.id.tv_privacy_cancel);
        mTvConfirm = (TextView) findViewById(R.id.tv_privacy_confirm);
    }

    /**
     * Returns the body TextView itself so callers can configure it directly, for example to make
     * links in it clickable.
     */
    public TextView getContentView() {
        return mTvContent;
    }

    public void setContent(CharSequence content) {
        mTvContent.setText(content);
    }

    public void setContentColor(int color) {
        mTvContent.setTextColor(color);
    }

    public void setTitleVisibility(int visibility) {
        mTvTitle.setVisibility(visibility);
    }

    public void setCancelVisibility(int visibility) {
        mTvCancel.setVisibility(visibility);
    }

    public void setConfirmText(String text) {
        mTvConfirm.setText(text);
    }

    public void setOnConfirmListener(View.OnClickListener listener) {
        mTvConfirm.setOnClickListener(listener);
    }

    public void setOnCancelListener(View.OnClickListener listener) {
        mTvCancel.setOnClickListener(listener);
    }
}
