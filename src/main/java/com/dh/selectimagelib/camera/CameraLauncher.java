/*
 * Chooses between opening the camera and asking for permissions. requiredPermissions lists camera
 * plus write storage below API 29 and camera alone from API 29. missingPermissions keeps only the
 * permissions not yet granted. launch then either opens the camera or requests just the missing
 * ones, so permissions already granted are not asked for again.
 */
package com.dh.selectimagelib.camera;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.dh.selectimagelib.activity.CameraPermissionActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 拍照入口：已有相机（及旧系统上的存储）权限时直接打开相机，否则先申请，
 * 结果由 CameraPermissionActivity.onRequestPermissionsResult 处理。
 */
public final class CameraLauncher {

    /**
     * CameraPermissionActivity compares its callback against this constant, so changing the value
     * here keeps both sides in step.
     */
    public static final int REQUEST_CAMERA_PERMISSION = 0x6a;

    private CameraLauncher() {
    }

    public static void launch(Activity activity) {
        String[] missing = missingPermissions(activity);
        if (missing.length == 0) {
            // When every permission is held but the activity is not a CameraPermissionActivity,
            // launch does nothing.
            if (activity instanceof CameraPermissionActivity) {
                ((CameraPermissionActivity) activity).openCamera();
            }
        } else {
            ActivityCompat.requestPermissions(activity, missing, REQUEST_CAMERA_PERMISSION);
        }
    }

    public static String[] requiredPermissions() {
        // For example, on API 28 both camera and storage are checked; on API 29 and above, only
        // camera.
        if (Build.VERSION.SDK_INT < 29) {
            return new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        }
        return new String[]{Manifest.permission.CAMERA};
    }

    public static String[] missingPermissions(Activity activity) {
        List<String> missing = new ArrayList<>();
        for (String permission : requiredPermissions()) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // Returns an empty array when everything is granted, which is the case launch tests for.
        return missing.toArray(new String[0]);
    }
}
