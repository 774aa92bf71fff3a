/*
 * Base for pages that take a payment. A subclass calls checkPayPermissions before paying. If the
 * phone-state or storage permission is missing, the method asks for both at once and returns
 * false. When the system answers with every result granted, refreshData runs so the subclass can
 * carry on. onCreate calls setTranslucentStatusBar right after the base onCreate has run.
 */
package com.tx.txalmanac.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.dh.commonlibrary.mvp.BasePresenter;
import com.dh.commonutilslib.ToastUtils;

/**
 * 需要用支付宝付款的页面的基类：付款前先申请手机状态和存储权限，授权后刷新页面数据（refreshData）。
 * 页面创建后调用setTranslucentStatusBar供子类设置状态栏。
 */
public abstract class AlipayPermissionsActivity<T extends BasePresenter> extends BaseMVPActivity<T> {

    /**
     * onRequestPermissionsResult matches this request code; answers under any other code are only
     * passed to super.
     */
    public static final int REQUEST_PAY_PERMISSIONS = 40;
    static final String[] PAY_PERMISSIONS = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTranslucentStatusBar();
    }

    /**
     * 子类设置状态栏，默认不处理
     */
    public void setTranslucentStatusBar() {
    }

    /**
     * 刷新页面数据，默认不处理
     */
    public void refreshData() {
    }

    /**
     * 检查付款所需权限，缺少时申请
     *
     * @return 已全部授权
     */
    public boolean checkPayPermissions() {
        for (String permission : PAY_PERMISSIONS) {
            // The first missing permission stops the loop and requests the whole array, not just
            // that one entry. The caller then gets false and has to wait for the result callback.
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, PAY_PERMISSIONS, REQUEST_PAY_PERMISSIONS);
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_PAY_PERMISSIONS) {
            return;
        }
        // A single denied entry stops with a toast. With an empty grantResults the loop does
        // nothing and refreshData still runs.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                ToastUtils.show(this, "缺少支付所需权限");
                return;
            }
        }
        refreshData();
    }
}
