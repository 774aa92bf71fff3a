/*
 * Starts DaemonService with command 1 for each broadcast it receives, except a package-replaced
 * broadcast for some other package. The start is skipped when ServiceStartChecker.isRestricted()
 * returns true.
 */
package com.tx.txalmanac.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dh.commonutilslib.ServiceStartChecker;
import com.tx.txalmanac.service.DaemonService;

/**
 * 接收开机启动广播
 */
public class DeviceBootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_PACKAGE_REPLACED.equals(intent.getAction())) {
            // PACKAGE_REPLACED carries the updated package name as the data URI's scheme-specific
            // part, so updates of other apps return early.
            if (context.getPackageName().equals(intent.getData().getSchemeSpecificPart()) == false) {
                return;
            }
        }
        Intent intent2 = new Intent(context, DaemonService.class);
        intent2.putExtra("command", 1);
        if (!ServiceStartChecker.isRestricted()) {
            context.startService(intent2);
        }
    }
}
