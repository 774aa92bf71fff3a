/*
 * Bottom sheet with album, camera and cancel entries. setupWindow wires cancel to dismiss and pins
 * the window full width at the bottom, while callers attach their own album and camera handlers.
 * Those handlers replace nothing that dismisses, so whether the sheet closes after a choice is up
 * to the caller's listener.
 */
package com.tx.txalmanac.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.wnl.manac.R;

/**
 * 底部弹出的图片来源选择：相册、拍照、取消
 */
public class ChoosePicDialog extends BaseDialog {

    TextView mTvAlbum;
    TextView mTvCamera;

    public ChoosePicDialog(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_choose_pic;
    }

    @Override
    public void setupWindow() {
        mTvAlbum = (TextView) findViewById(R.id.tv_choose_album);
        mTvCamera = (TextView) findViewById(R.id.tv_choose_camera);
        findViewById(R.id.tv_choose_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
    }

    /**
     * mTvAlbum is looked up in setupWindow, which the constructor has already run, so this can be
     * called right after construction.
     */
    public void setOnAlbumClickListener(View.OnClickListener listener) {
        mTvAlbum.setOnClickListener(listener);
    }

    public void setOnCameraClickListener(View.OnClickListener listener) {
        mTvCamera.setOnClickListener(listener);
    }
}
