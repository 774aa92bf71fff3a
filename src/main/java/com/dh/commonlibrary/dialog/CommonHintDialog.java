/*
 * Shows a dialog with no window title, an optional title, content text and two buttons. The text
 * setters only store values and call refresh, which does nothing until onCreate has found the
 * views; onCreate then runs refresh itself, so texts set before show are applied. Each button
 * calls its listener if one was set and otherwise dismisses the dialog, so a caller that sets a
 * listener must dismiss the dialog itself.
 */
package com.dh.commonlibrary.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.wnl.manac.R;

/**
 * 通用提示框：一段内容，取消与确定两个按钮，按钮点击交给调用方处理（不会自动关闭）。
 */
public class CommonHintDialog extends Dialog {

    /**
     * These stay null until onCreate runs, and refresh checks contentText to tell whether the
     * views exist yet.
     */
    private TextView contentText;
    private TextView titleText;
    private TextView confirmButton;
    private TextView cancelButton;
    /**
     * The texts are kept here so values set before the dialog is created are not lost.
     */
    private CharSequence content;
    private CharSequence title;
    private CharSequence confirmText;
    private CharSequence cancelText;
    /**
     * The listeners are read when a button is clicked, so they can be set or replaced before or
     * after show.
     */
    private View.OnClickListener confirmListener;
    private View.OnClickListener cancelListener;

    public CommonHintDialog(Context context) {
        super(context, R.style.CommonHintDialogStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_common_hint);
        titleText = (TextView) findViewById(R.id.tv_hint_title);
        contentText = (TextView) findViewById(R.id.tv_hint_content);
        confirmButton = (TextView) findViewById(R.id.tv_hint_confirm);
        cancelButton = (TextView) findViewById(R.id.tv_hint_cancel);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmListener != null) {
                    confirmListener.onClick(v);
                } else {
                    dismiss();
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                } else {
                    dismiss();
                }
            }
        });
        refresh();
    }

    /**
     * An empty or null title hides the title view rather than leaving a blank line. Empty button
     * texts leave the layout's default labels in place.
     */
    private void refresh() {
        if (contentText == null) {
            return;
        }
        contentText.setText(content);
        if (TextUtils.isEmpty(title)) {
            titleText.setVisibility(View.GONE);
        } else {
            titleText.setVisibility(View.VISIBLE);
            titleText.setText(title);
        }
        if (!TextUtils.isEmpty(confirmText)) {
            confirmButton.setText(confirmText);
        }
        if (!TextUtils.isEmpty(cancelText)) {
            cancelButton.setText(cancelText);
        }
    }

    /**
     * This overrides Dialog.setTitle, so the title goes to the layout's own title view and not to
     * the window title that onCreate removes.
     */
    public void setTitle(CharSequence title) {
        this.title = title;
        refresh();
    }

    public void setContent(CharSequence content) {
        this.content = content;
        refresh();
    }

    public void setConfirmText(CharSequence confirmText) {
        this.confirmText = confirmText;
        refresh();
    }

    public void setCancelText(CharSequence cancelText) {
        this.cancelText = cancelText;
        refresh();
    }

    public void setConfirmListener(View.OnClickListener listener) {
        this.confirmListener = listener;
    }

    public void setCancelListener(View.OnClickListener listener) {
        this.cancelListener = listener;
    }
}
