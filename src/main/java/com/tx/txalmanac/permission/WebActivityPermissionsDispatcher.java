/*
 * Permission gate for a WebActivity action that needs both the phone-state and the
 * external-storage permissions. requestWithPermissionCheck is the entry point. When it falls
 * through to a system request, the activity has to forward the result to
 * onRequestPermissionsResult. The rationale path reaches that same request through
 * WebActivityRequestPermissionRequest.proceed. Every route ends in one of the activity's
 * callbacks.
 */
package com.tx.txalmanac.permission;

import android.Manifest;
import android.support.v4.app.ActivityCompat;

import com.tx.txalmanac.helper.PermissionHelper;

import com.tx.txalmanac.activity.WebActivity;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;

/**
 * WebActivity 支付前的权限检查（支付宝需要的电话状态与存储权限），按 PermissionsDispatcher 的做法：
 * 已授予时执行 dismissPermissionDialog（随后重试支付）；需要说明时 showRationaleForPermission；
 * 被拒绝时 showPermissionRatoinale；拒绝且不再询问时 showPermissionExplanation。
 */
public final class WebActivityPermissionsDispatcher {

    /**
     * Used by both system requests. onRequestPermissionsResult drops any other code, so the two
     * requests must keep using this value.
     */
    private static final int REQUEST_REQUEST = 2;

    /**
     * One array serves the grant check, the rationale check and the request, so a permission added
     * here covers every path.
     */
    private static final String[] PERMISSION_REQUEST = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private WebActivityPermissionsDispatcher() {
    }

    public static void requestWithPermissionCheck(WebActivity target) {
        if (PermissionHelper.hasSelfPermissions(target, PERMISSION_REQUEST)) {
            target.dismissPermissionDialog();
        } else if (PermissionHelper.shouldShowRationale(target, PERMISSION_REQUEST)) {
            target.showRationaleForPermission(new WebActivityRequestPermissionRequest(target));
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_REQUEST, REQUEST_REQUEST);
        }
    }

    public static void onRequestPermissionsResult(WebActivity target, int requestCode, int[] grantResults) {
        if (requestCode != REQUEST_REQUEST) {
            return;
        }
        if (PermissionHelper.verifyPermissions(grantResults)) {
            target.dismissPermissionDialog();
        } else if (!PermissionHelper.shouldShowRationale(target, PERMISSION_REQUEST)) {
            target.showPermissionExplanation();
        } else {
            target.showPermissionRatoinale();
        }
    }

    private static final class WebActivityRequestPermissionRequest implements PermissionRequest {
        /**
         * Held weakly so a pending rationale prompt does not keep the activity alive. proceed and
         * cancel do nothing once the activity has been collected.
         */
        private final WeakReference<WebActivity> weakTarget;

        private WebActivityRequestPermissionRequest(WebActivity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            WebActivity target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_REQUEST, REQUEST_REQUEST);
        }

        @Override
        public void cancel() {
            WebActivity target = weakTarget.get();
            if (target == null) return;
            target.showPermissionRatoinale();
        }
    }
}
