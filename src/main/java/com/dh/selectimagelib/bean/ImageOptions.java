/*
 * Serializable options bean. The defaults are no camera cell, maxCount 1, single choice and no
 * crop. The setters store values unchecked, so a maxCount below 1 is kept as given, unlike
 * PictureLauncherBuilder.maxCount, which raises it to 1.
 */
package com.dh.selectimagelib.bean;

import java.io.Serializable;

/**
 * 选图页面的选项（extra "imageOptions"）：是否有拍照入口、最多张数、多选、选后是否裁剪。
 */
public class ImageOptions implements Serializable {
    private static final long serialVersionUID = 1L;

    private boolean cameraExist;
    private int maxCount = 1;
    private boolean multiMode;
    private boolean clip;

    public boolean isCameraExist() {
        return cameraExist;
    }

    public void setCameraExist(boolean cameraExist) {
        this.cameraExist = cameraExist;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public boolean isMultiMode() {
        return multiMode;
    }

    public void setMultiMode(boolean multiMode) {
        this.multiMode = multiMode;
    }

    public boolean isClip() {
        return clip;
    }

    public void setClip(boolean clip) {
        this.clip = clip;
    }
}
