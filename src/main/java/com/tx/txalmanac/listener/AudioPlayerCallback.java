/*
 * Single-method interface. The bean passed is the recording that was tapped.
 */
package com.tx.txalmanac.listener;

import com.tx.txalmanac.bean.FileAddBean;

/** 附件列表里点击录音时，请宿主播放这条录音。 */
public interface AudioPlayerCallback {
    void playAudio(FileAddBean bean);
}
