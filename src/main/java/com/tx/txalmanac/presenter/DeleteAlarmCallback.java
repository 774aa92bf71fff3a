/*
 * Handles the server reply to an alarm delete for AlarmPresenterImpl. A body of exactly "true"
 * goes on to remove the local copy and its files. Any other body is shown as an error.
 */
package com.tx.txalmanac.presenter;

import com.dh.commonlibrary.net.ResponseCallback;
import com.tx.txalmanac.bean.AlarmBean;

class DeleteAlarmCallback implements ResponseCallback<String> {
    final AlarmPresenterImpl presenter;
    final AlarmBean alarm;

    DeleteAlarmCallback(AlarmPresenterImpl presenter, AlarmBean alarmBean) {
        this.presenter = presenter;
        this.alarm = alarmBean;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(String response) {
        if ("true".equals(response)) {
            presenter.deleteLocalAlarm(alarm);
        } else {
            // Code -3 marks a reply that arrived but was not "true"; transport errors keep their
            // own codes below.
            presenter.view.showError(-3, "删除提醒失败");
        }
    }

    @Override
    public void onError(int code, String msg) {
        presenter.view.showError(code, msg);
    }
}
