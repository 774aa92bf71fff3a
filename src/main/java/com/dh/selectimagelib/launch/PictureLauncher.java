/*
 * Copies the photo-picking choices from a PictureLauncherBuilder into an ImageOptions, then opens
 * TakePicture2Activity with them under request code 18. It launches from a fragment if one was
 * given and from an activity otherwise.
 */
package com.dh.selectimagelib.launch;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.dh.selectimagelib.activity.TakePicture2Activity;
import com.dh.selectimagelib.bean.ImageOptions;

public class PictureLauncher{

    private Activity activity;
    private Fragment fragment;
    private ImageOptions options;

    /**
     * 选择照片(拍照)
     */
    public PictureLauncher(PictureLauncherBuilder builder) {
        activity = builder.activity;
        fragment = builder.fragment;

        // The camera flag, max count, multi mode and clip flag are fixed here, and start() sends
        // them unchanged as the "imageOptions" extra.
        options = new ImageOptions();
        options.setCameraExist(builder.cameraExist);
        options.setMaxCount(builder.maxCount);
        options.setMultiMode(builder.multiMode);
        options.setClip(builder.clip);
    }

    public void start() {
        if (options==null){
            options = new ImageOptions();
            options.setCameraExist(false);
            //拍照无法多选
            options.setMaxCount(1);
        }
        // The fragment wins when both are set, and its own startActivityForResult routes the
        // result back to that fragment. Nothing is launched when both are null.
        if (fragment != null) {
            Intent intent = new Intent(fragment.getActivity(), TakePicture2Activity.class);
            intent.putExtra("imageOptions", options);
            // The static listener on TakePicture2Activity is cleared before each launch, so no
            // listener from an earlier launch stays attached.
            TakePicture2Activity.pickListener = null;
            fragment.startActivityForResult(intent, 18);
        } else if (activity != null) {
            Intent intent = new Intent(activity, TakePicture2Activity.class);
            intent.putExtra("imageOptions", options);
            TakePicture2Activity.pickListener = null;
            activity.startActivityForResult(intent, 18);
        }
    }

}
