/*
 * Base for MVP screens that need the recording permission named in the string resources. It shows
 * a rationale dialog and a denied-hint toast, and routes permission results to PermissionHelper.
 * onPermissionGranted and onPermissionRefused are empty hooks for subclasses to override.
 */
package com.tx.txalmanac.activity;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.dh.commonlibrary.mvp.BasePresenter;
import com.dh.commonutilslib.ToastUtils;
import com.tx.txalmanac.helper.PermissionHelper;
import com.wnl.manac.R;

public abstract class RecordRequestPermissionActivity<T extends BasePresenter> extends BaseMVPActivity<T> {

    public void onPermissionGranted(int requestCode) {
    }

    /**
     * Confirm calls request.proceed() and cancel calls request.cancel(). With a null request, either button
     * only closes the dialog.
     */
    public void showPermissionDialog(final permissions.dispatcher.PermissionRequest request) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.s_permission_apply));
        builder.setMessage(getString(R.string.s_record_permission_message));
        builder.setPositiveButton(getString(R.string.s_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (request != null) {
                    request.proceed();
                }
            }
        });
        builder.setNegativeButton(getString(R.string.s_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (request != null) {
                    request.cancel();
                }
            }
        });
        // show() builds and displays the dialog in one call. The listeners do not dismiss it
        // themselves, because AlertDialog closes on a button click.
        builder.show();
    }

    public void showPermissionDeniedHint() {
        ToastUtils.showToast(this, getString(R.string.s_ungranted_record_permission));
    }

    public void onPermissionRefused() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Only the request code and grant results go to PermissionHelper, not the permission
        // names, so requestCode is what identifies the request there.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.onRequestPermissionsResult(this, requestCode, grantResults);
    }
}
