/*
 * Copies fifteen view id constants from the app's R class into one holder. Each field is only an
 * alias for the matching R.id value, so renaming a view id in those layouts means changing the
 * matching line here. The private constructor prevents instances.
 */
package com.dh.res;

import com.wnl.manac.R;

/**
 * 选图与裁剪页面（activity_take_picture、activity_image_crop、item_select_*）中的视图 id。
 */
public final class IdRes {

    private IdRes() {
    }

    public static final int titleBar = R.id.titleBar;
    public static final int imageGrid = R.id.imageGrid;
    public static final int confirmButton = R.id.confirmButton;
    public static final int selectedCountText = R.id.selectedCountText;
    public static final int multiSelectBar = R.id.multiSelectBar;
    public static final int albumBar = R.id.albumBar;
    public static final int backButton = R.id.backButton;
    public static final int titleText = R.id.titleText;
    public static final int albumLabel = R.id.albumLabel;
    public static final int maxCountText = R.id.maxCountText;
    public static final int cropImageView = R.id.cropImageView;
    public static final int rightButton = R.id.rightButton;
    public static final int iv_image = R.id.iv_image;
    public static final int iv_select = R.id.iv_select;
    public static final int view_camera = R.id.view_camera;
}
