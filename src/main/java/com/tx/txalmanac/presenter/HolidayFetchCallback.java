/*
 * Passes the server's holiday body to ParseHolidaysTask, which caches it for LoadHolidaysTask's
 * year and redraws the calendar.
 */
package com.tx.txalmanac.presenter;

import com.dh.commonlibrary.net.ResponseCallback;
import com.dh.commonutilslib.AsyncUtils;

class HolidayFetchCallback implements ResponseCallback<String> {
    final LoadHolidaysTask outer;

    HolidayFetchCallback(LoadHolidaysTask outer) {
        this.outer = outer;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onSuccess(String response) {
        AsyncUtils.run(new ParseHolidaysTask(this, response));
    }

    /**
     * On failure nothing is redrawn. A calendar already shown from a stale cache stays as it is,
     * and with no cache nothing is shown.
     */
    @Override
    public void onError(int code, String msg) {

    }
}
