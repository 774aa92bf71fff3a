/*
 * Starts DaemonService with command 2 each time this receiver fires. When
 * ServiceStartChecker.isRestricted() returns true, the broadcast is dropped and no service is
 * started.
 */
package com.tx.txalmanac.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dh.commonutilslib.ServiceStartChecker;
import com.tx.txalmanac.service.DaemonService;

/**
 * 接收时区改变广播
 */
public class TimezoneChangedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent intent2 = new Intent(context, DaemonService.class);
        intent2.putExtra("command", 2);
        if (!ServiceStartChecker.isRestricted()) {
            context.startService(intent2);
        }
    }
}
