/*
 * Opens this app's details page in settings. It falls back to the main settings screen when
 * nothing handles the details page, and ignores a failure to start either one.
 */
package com.dh.commonlibrary.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * 打开本应用的系统设置（应用详情）页，让用户手动授予权限或加入白名单。
 */
public final class PermissionSettingUtils {

    private PermissionSettingUtils() {
    }

    public static void openSettingPage(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package: URI selects this app's details page.
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // The fallback intent is built fresh, so the NEW_TASK flag has to be added again.
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            intent = new Intent(Settings.ACTION_SETTINGS);
            if (!(context instanceof android.app.Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
        }
        try {
            context.startActivity(intent);
        } catch (RuntimeException ignored) {
            // 没有可用的设置页
        }
    }
}
