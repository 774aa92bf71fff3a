/*
 * Centred confirmation dialog with a message plus cancel and confirm buttons; setupWindow gives
 * both buttons a listener that only dismisses. setCancelListener and setConfirmListener replace
 * that listener outright, so a caller that sets one must call dismiss itself if the dialog should
 * close.
 */
package com.tx.txalmanac.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.wnl.manac.R;

/**
 * 确认对话框：一段提示文字，取消和确定两个按钮（默认点击后关闭）
 */
public class HintDialog extends BaseDialogResetWidth {

    TextView mTvContent;
    TextView mTvCancel;
    TextView mTvConfirm;

    public HintDialog(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_hint;
    }

    @Override
    public void setupWindow() {
        mTvContent = (TextView) findViewById(R.id.tv_dialog_content);
        mTvCancel = (TextView) findViewById(R.id.tv_dialog_cancel);
        mTvConfirm = (TextView) findViewById(R.id.tv_dialog_confirm);
        // One shared listener keeps the default behaviour of both buttons the same.
        View.OnClickListener dismiss = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
        mTvCancel.setOnClickListener(dismiss);
        mTvConfirm.setOnClickListener(dismiss);
    }

    public void setContent(String content) {
        mTvContent.setText(content);
    }

    public void setCancelText(String text) {
        mTvCancel.setText(text);
    }

    public void setConfirmText(String text) {
        mTvConfirm.setText(text);
    }

    public void setCancelListener(View.OnClickListener listener) {
        mTvCancel.setOnClickListener(listener);
    }

    public void setConfirmListener(View.OnClickListener listener) {
        mTvConfirm.setOnClickListener(listener);
    }
}
