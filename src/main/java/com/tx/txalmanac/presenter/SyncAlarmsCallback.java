/*
 * Handles the reply to uploading uid-0 alarms. Success hands the body to SaveParsedAlarmsTask to
 * replace the local copies. Failure skips that step and reloads according to the remind_flag
 * preference.
 */
package com.tx.txalmanac.presenter;

import com.dh.commonlibrary.net.ResponseCallback;
import com.dh.commonutilslib.AsyncUtils;
import com.dh.commonutilslib.PreferenceUtils;

class SyncAlarmsCallback implements ResponseCallback<String> {
    final CalendarPresenterImpl presenter;

    SyncAlarmsCallback(CalendarPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(String response) {
        AsyncUtils.run(new SaveParsedAlarmsTask(this, response));
    }

    @Override
    public void onError(int code, String msg) {
        // Same choice SaveParsedAlarmsTask makes when it finishes: flag 1 reads local storage,
        // otherwise the server list is fetched.
        if (PreferenceUtils.getInstance().getInt("remind_flag") == 1) {
            presenter.loadLocalAlarms();
        } else {
            presenter.fetchRemoteAlarms();
        }
    }
}
