package com.dh.commonutilslib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * 调起系统相机拍照，照片写入应用图片目录（经 FileProvider 交给相机）。
 */
public class CameraUtils {

    private static final String CAPTURE_NAME = "capture.jpg";

    /** 最近一次调起相机时的输出文件路径。 */
    private static String lastPhotoPath;

    /** 固定的拍照输出文件；存储不可用时返回 null。 */
    public static File getCaptureFile(Context context) {
        File dir = FileUtils.getPictureDir(context);
        if (dir == null || !dir.exists()) {
            return null;
        }
        return new File(dir, CAPTURE_NAME);
    }

    public static String getPhotoPath(Context context) {
        if (lastPhotoPath != null) {
            return lastPhotoPath;
        }
        File f = getCaptureFile(context);
        return f == null ? null : f.getAbsolutePath();
    }

    public static void addPermissionFlags(Context context, Intent intent) {
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
    }

    /**
     * 建好输出文件与拍照 Intent；没有相机应用时提示并返回 null。
     */
    private static Intent buildIntent(Context context, String authority, File output) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            ToastUtils.show(context, "未找到相机应用");
            return null;
        }
        Uri uri = FileProvider.getUriForFile(context, authority, output);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        addPermissionFlags(context, intent);
        return intent;
    }

    private static File newPhotoFile(Context context) {
        return new File(FileUtils.getPictureDir(context), "IMG_" + System.currentTimeMillis() + ".jpg");
    }

    /** 从 Activity 拍照，返回照片将写入的路径；未能调起时返回 null。 */
    public static String takePicture(Activity activity, int requestCode, String authority) {
        File output = newPhotoFile(activity);
        Intent intent = buildIntent(activity, authority, output);
        if (intent == null) {
            return null;
        }
        lastPhotoPath = output.getAbsolutePath();
        activity.startActivityForResult(intent, requestCode);
        return lastPhotoPath;
    }

    public static String takePhoto(Activity activity, int requestCode, String authority) {
        return takePicture(activity, requestCode, authority);
    }

    /** 从 Fragment 拍照，结果回到该 Fragment 的 onActivityResult。 */
    public static String openCamera(Fragment fragment, int requestCode, String authority) {
        Context context = fragment.getContext();
        if (context == null) {
            return null;
        }
        File output = newPhotoFile(context);
        Intent intent = buildIntent(context, authority, output);
        if (intent == null) {
            return null;
        }
        lastPhotoPath = output.getAbsolutePath();
        fragment.startActivityForResult(intent, requestCode);
        return lastPhotoPath;
    }
}
