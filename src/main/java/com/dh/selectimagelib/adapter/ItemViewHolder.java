/*
 * Plain holder tied to its adapter. Which view fields are set depends on the cell kind; the others
 * stay null.
 */
package com.dh.selectimagelib.adapter;

import android.view.View;
import android.widget.ImageView;

/**
 * CameraImageAdapter 的格子：图片格有 imageView 与选中标记，拍照格只有 cameraView。
 */
class ItemViewHolder {
    final CameraImageAdapter adapter;
    ImageView imageView;
    ImageView selectedMark;
    View cameraView;

    ItemViewHolder(CameraImageAdapter adapter) {
        this.adapter = adapter;
    }
}
