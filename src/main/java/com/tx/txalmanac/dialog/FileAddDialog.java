/*
 * Bottom sheet offering camera, album and record as attachment sources. Every button, cancel
 * included, goes to onClick, which dismisses and then, if a listener is set, forwards the choice
 * to AvatarSourceListener. setMode hides the record entry for MODE_BACKGROUND, leaving only camera
 * and album.
 */
package com.tx.txalmanac.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.tx.txalmanac.listener.AvatarSourceListener;
import com.wnl.manac.R;

/**
 * 底部弹出的附件来源选择：拍照、相册、录音（模式8为更换背景，只有拍照和相册）。选中后交给AvatarSourceListener。
 */
public class FileAddDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Mode that hides the record entry; every other value shows it.
     */
    public static final int MODE_BACKGROUND = 8;

    private int mode;
    private AvatarSourceListener listener;
    TextView mTvRecord;

    public FileAddDialog(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_file_add;
    }

    @Override
    public void setupWindow() {
        mTvRecord = (TextView) findViewById(R.id.tv_file_record);
        findViewById(R.id.tv_file_camera).setOnClickListener(this);
        findViewById(R.id.tv_file_album).setOnClickListener(this);
        findViewById(R.id.tv_file_cancel).setOnClickListener(this);
        mTvRecord.setOnClickListener(this);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
    }

    public void setMode(int mode) {
        this.mode = mode;
        mTvRecord.setVisibility(mode == MODE_BACKGROUND ? View.GONE : View.VISIBLE);
    }

    public void setListener(AvatarSourceListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Dismiss comes first so the sheet closes even without a listener; cancel matches none of
        // the ids below and only closes.
        dismiss();
        if (listener == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.tv_file_camera) {
            listener.onCameraSelected();
        } else if (id == R.id.tv_file_album) {
            listener.onAlbumSelected();
        } else if (id == R.id.tv_file_record) {
            listener.onRecordSelected();
        }
    }
}
