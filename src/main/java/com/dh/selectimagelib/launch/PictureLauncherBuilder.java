/*
 * Collects picker settings in package-visible fields, which PictureLauncher reads from the
 * builder. The setters can be chained in any order, because build settles them at the end: single
 * mode forces maxCount to 1.
 */
package com.dh.selectimagelib.launch;

import android.app.Activity;
import android.support.v4.app.Fragment;

/**
 * 选图入口的构造器：new PictureLauncherBuilder(activity 或 fragment).showCamera(..).multiSelect(..)
 * .maxCount(..).crop(..).build().start()，结果以请求码 18 返回给 activity 或 fragment。
 */
public class PictureLauncherBuilder {

    Activity activity;
    Fragment fragment;
    boolean cameraExist = false;
    /**
     * The default of 9 survives build only in multi mode.
     */
    int maxCount = 9;
    boolean multiMode = false;
    boolean clip = false;

    public PictureLauncherBuilder(Activity activity) {
        this.activity = activity;
    }

    public PictureLauncherBuilder(Fragment fragment) {
        this.fragment = fragment;
        // The activity is taken from the fragment at construction, so it is null if the fragment
        // is not yet attached.
        this.activity = fragment.getActivity();
    }

    /** 选中后是否进入裁剪（仅单选有效） */
    public PictureLauncherBuilder crop(boolean crop) {
        this.clip = crop;
        return this;
    }

    /** 第一格是否为拍照入口 */
    public PictureLauncherBuilder showCamera(boolean show) {
        this.cameraExist = show;
        return this;
    }

    /** 多选，最多 maxCount 张 */
    public PictureLauncherBuilder multiSelect(boolean multi) {
        this.multiMode = multi;
        return this;
    }

    /** 单选：与 multiSelect(!single) 相同 */
    public PictureLauncherBuilder singleSelect(boolean single) {
        this.multiMode = !single;
        return this;
    }

    public PictureLauncherBuilder maxCount(int count) {
        // For example, 0 or -3 becomes 1.
        this.maxCount = count < 1 ? 1 : count;
        return this;
    }

    public PictureLauncher build() {
        // For example, maxCount(5) without multiSelect(true) builds with 1. build overwrites the
        // builder's own field, so a builder reused after build keeps 1 until maxCount is called
        // again.
        if (!multiMode) {
            maxCount = 1;
        }
        return new PictureLauncher(this);
    }
}
