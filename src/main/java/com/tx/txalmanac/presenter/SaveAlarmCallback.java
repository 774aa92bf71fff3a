/*
 * Finishes a logged-in save for AlarmPresenterImpl. Once the server accepts the update, the same
 * page index is written to the local alarm row and the view is told true.
 */
package com.tx.txalmanac.presenter;

import com.dh.commonlibrary.net.ResponseCallback;
import com.tx.txalmanac.event.ReminderState;
import com.tx.txalmanac.utils.AlmanacDataStore;

class SaveAlarmCallback implements ResponseCallback<String> {
    final AlarmPresenterImpl presenter;
    final ReminderState change;

    SaveAlarmCallback(AlarmPresenterImpl presenter, ReminderState state) {
        this.presenter = presenter;
        this.change = state;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(String response) {
        // Any response body counts as success here; unlike the delete callbacks, it is not
        // compared with "true".
        AlmanacDataStore.updateDaibanShow(change.getPageIndex(), change.getAlarmBean().getId());
        presenter.view.showAlarmStatus(true, change);
    }

    @Override
    public void onError(int code, String msg) {
        // A failed request leaves the local row unchanged.
        presenter.view.showDeleteError(code, msg);
    }
}
