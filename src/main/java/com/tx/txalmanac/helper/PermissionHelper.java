/*
 * Runs the runtime-permission flow for recording audio or for the camera on a
 * RecordRequestPermissionActivity. request does one of three things: it reports an existing grant
 * at once, hands the activity a Request to drive from its explanation dialog, or asks the system
 * directly. The system's answer comes back through onRequestPermissionsResult with the same
 * request code, which maps it back to its permission array. Request holds the activity weakly, so
 * a pending dialog does not keep the activity alive.
 */
package com.tx.txalmanac.helper;

import android.Manifest;
import android.support.v4.app.ActivityCompat;

import com.tx.txalmanac.activity.RecordRequestPermissionActivity;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;

/**
 * 录音与拍照的权限请求（RecordRequestPermissionActivity 及其子类）：已授予时直接回调
 * onPermissionGranted(requestCode)，需要说明时先弹 showPermissionDialog，拒绝并不再询问时提示
 * showPermissionDeniedHint，拒绝时回调 onPermissionRefused。请求码 0 为录音，1 为拍照。
 */
public class PermissionHelper {

    public static final int REQUEST_RECORD_AUDIO = 0;
    public static final int REQUEST_CAMERA = 1;

    private static final String[] PERMISSIONS_RECORD_AUDIO = {Manifest.permission.RECORD_AUDIO};
    private static final String[] PERMISSIONS_CAMERA = {Manifest.permission.CAMERA};

    public static void handleRecordAudio(RecordRequestPermissionActivity<?> activity) {
        request(activity, REQUEST_RECORD_AUDIO, PERMISSIONS_RECORD_AUDIO);
    }

    public static void handleCamera(RecordRequestPermissionActivity<?> activity) {
        request(activity, REQUEST_CAMERA, PERMISSIONS_CAMERA);
    }

    /**
     * Unknown request codes are ignored. When the rationale is no longer offered, a denial is
     * treated as permanent and gets the denied hint. Any other denial is reported as a refusal.
     */
    public static void onRequestPermissionsResult(RecordRequestPermissionActivity<?> activity, int requestCode, int[] grantResults) {
        String[] permissions = permissionsOf(requestCode);
        if (permissions == null) {
            return;
        }
        if (verifyPermissions(grantResults)) {
            activity.onPermissionGranted(requestCode);
        } else if (!shouldShowRationale(activity, permissions)) {
            activity.showPermissionDeniedHint();
        } else {
            activity.onPermissionRefused();
        }
    }

    private static String[] permissionsOf(int requestCode) {
        if (requestCode == REQUEST_RECORD_AUDIO) return PERMISSIONS_RECORD_AUDIO;
        if (requestCode == REQUEST_CAMERA) return PERMISSIONS_CAMERA;
        return null;
    }

    /**
     * Order matters here: an existing grant skips every prompt, and the rationale dialog comes
     * before any system request.
     */
    private static void request(RecordRequestPermissionActivity<?> activity, int requestCode, String[] permissions) {
        if (hasSelfPermissions(activity, permissions)) {
            activity.onPermissionGranted(requestCode);
        } else if (shouldShowRationale(activity, permissions)) {
            activity.showPermissionDialog(new Request(activity, requestCode, permissions));
        } else {
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
        }
    }

    /**
     * Callbacks for the explanation dialog. proceed asks the system and cancel reports a refusal.
     * Both do nothing once the activity has been garbage-collected.
     */
    private static final class Request implements PermissionRequest {
        private final WeakReference<RecordRequestPermissionActivity<?>> target;
        private final int requestCode;
        private final String[] permissions;

        Request(RecordRequestPermissionActivity<?> activity, int requestCode, String[] permissions) {
            this.target = new WeakReference<RecordRequestPermissionActivity<?>>(activity);
            this.requestCode = requestCode;
            this.permissions = permissions;
        }

        @Override
        public void proceed() {
            RecordRequestPermissionActivity<?> activity = target.get();
            if (activity != null) {
                ActivityCompat.requestPermissions(activity, permissions, requestCode);
            }
        }

        @Override
        public void cancel() {
            RecordRequestPermissionActivity<?> activity = target.get();
            if (activity != null) {
                activity.onPermissionRefused();
            }
        }
    }

    /**
     * True only if every permission is granted. An empty list gives true.
     */
    public static boolean hasSelfPermissions(android.content.Context context, String... permissions) {
        for (String permission : permissions) {
            if (android.support.v4.content.ContextCompat.checkSelfPermission(context, permission)
                    != android.content.pm.PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * True if any permission wants a rationale. An empty list gives false.
     */
    public static boolean shouldShowRationale(android.app.Activity activity, String... permissions) {
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * An empty result array, which an interrupted request produces, counts as not granted.
     */
    public static boolean verifyPermissions(int... grantResults) {
        if (grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != android.content.pm.PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
