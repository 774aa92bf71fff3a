/*
 * Finishes a logged-in save for CalendarPresenterImpl. After any successful reply, the page index
 * is written to the local alarm row and showAlarmStatus gets true.
 */
package com.tx.txalmanac.presenter;

import com.dh.commonlibrary.net.ResponseCallback;
import com.tx.txalmanac.event.ReminderState;
import com.tx.txalmanac.utils.AlmanacDataStore;

class SaveRemoteAlarmCallback implements ResponseCallback<String> {
    final CalendarPresenterImpl presenter;
    final ReminderState change;

    SaveRemoteAlarmCallback(CalendarPresenterImpl presenter, ReminderState state) {
        this.presenter = presenter;
        this.change = state;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(String response) {
        // The body is not checked, so every successful reply updates local storage.
        AlmanacDataStore.updateDaibanShow(change.getPageIndex(), change.getAlarmBean().getId());
        presenter.view.showAlarmStatus(true, change);
    }

    @Override
    public void onError(int code, String msg) {
        // A failed request leaves the local row unchanged.
        presenter.view.showDeleteError(code, msg);
    }
}
