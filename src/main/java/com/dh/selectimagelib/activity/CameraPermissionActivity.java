/*
 * Base activity for pages that take photos. It registers itself in onCreate. In the permission
 * callback it calls openCamera only when the callback carries the camera request code and every
 * permission came back granted.
 */
package com.dh.selectimagelib.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;

import com.dh.commonutilslib.ToastUtils;
import com.dh.selectimagelib.camera.CameraLauncher;
import com.dh.utils.ActivityRegistry;

/**
 * 需要拍照的页面的基类：CameraLauncher 申请到相机权限后调用 openCamera；被拒绝时提示。
 * 创建时登记到 ActivityRegistry（子类在 onDestroy 中移除）。
 */
public abstract class CameraPermissionActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The registry keeps a strong reference, so the page stays listed until a subclass removes
        // it.
        ActivityRegistry.getInstance().add(this);
    }

    /** 权限齐全后打开相机 */
    public abstract void openCamera();

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for other request codes are handled only by super.
        if (requestCode != CameraLauncher.REQUEST_CAMERA_PERMISSION) {
            return;
        }
        // An empty result array counts as denied; otherwise each result must be granted. For
        // example, camera granted with storage denied shows the toast.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                break;
            }
        }
        if (granted) {
            openCamera();
        } else {
            ToastUtils.show(this, "没有相机权限，无法拍照");
        }
    }
}
