/*
 * Base for screens that play audio through a single PlayAudioDialog. The dialog is created on the
 * first playAudio call and reused afterwards, and the activity's pause, resume and destroy hooks
 * pause, resume and release it. Until that first call the field is null, which is why each hook
 * checks for null.
 */
package com.tx.txalmanac.activity;

import com.dh.commonlibrary.mvp.BasePresenter;
import com.tx.txalmanac.listener.AudioPlayerCallback;
import com.tx.txalmanac.dialog.PlayAudioDialog;

/**
 * 可以播放音频的页面
 */
public abstract class PlayAudioActivity<T extends BasePresenter> extends BaseAlarmActivity<T> implements AudioPlayerCallback {

    private PlayAudioDialog playAudioDialog;


    @Override
    public void initView() {
        super.initView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (playAudioDialog != null) {
            playAudioDialog.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (playAudioDialog != null) {
            playAudioDialog.resume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (playAudioDialog != null) {
            playAudioDialog.release();
        }
    }

    @Override
    public void playAudio(com.tx.txalmanac.bean.FileAddBean bean) {
        // The dialog is created lazily and shown only if it is not already showing. Repeated calls
        // therefore play the new bean in the same dialog instead of stacking dialogs.
        if (playAudioDialog == null) {
            playAudioDialog = new PlayAudioDialog(this);
        }
        if (!playAudioDialog.isShowing()) {
            playAudioDialog.show();
        }
        playAudioDialog.play(bean);
    }

    public void setTranslucentStatusBar() {

    }
}
