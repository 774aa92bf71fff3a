/*
 * One method per source. An implementer handles whichever choice the user made.
 */
package com.tx.txalmanac.listener;

/** 选择附件/图片来源：拍照、录音、相册。 */
public interface AvatarSourceListener {
    void onCameraSelected();

    void onRecordSelected();

    void onAlbumSelected();
}
