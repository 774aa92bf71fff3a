package com.dh.selectimagelib;

/**
 * 功能 图片选择时需要接受通知
 */
public interface ImageSelectListener {

    /**
     * 图片选择状态改变后 调用
     */
    void onSelected(java.util.ArrayList<com.dh.selectimagelib.bean.ImageItem> images, boolean albumOpen);

}
