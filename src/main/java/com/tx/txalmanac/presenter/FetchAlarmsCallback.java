/*
 * Receives the server's alarm list for CalendarPresenterImpl and parses it off the main thread in
 * ParseAlarmsTask. A request failure is shown with showUpdateError.
 */
package com.tx.txalmanac.presenter;

import com.dh.commonlibrary.net.ResponseCallback;
import com.dh.commonutilslib.AsyncUtils;

class FetchAlarmsCallback implements ResponseCallback<String> {
    final CalendarPresenterImpl presenter;

    FetchAlarmsCallback(CalendarPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(String jsonString) {
        AsyncUtils.run(new ParseAlarmsTask(this, jsonString));
    }

    @Override
    public void onError(int code, String msg) {
        presenter.view.showUpdateError(code, msg);
    }
}
