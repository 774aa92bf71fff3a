/*
 * Handles the server's answer to a background-image update for one alarm. On error it passes the
 * code and message to showSaveError with the toast flag set.
 */
package com.tx.txalmanac.presenter;

import com.dh.commonlibrary.net.ResponseCallback;
import com.tx.txalmanac.bean.AlarmBean;
import com.tx.txalmanac.utils.AlmanacDataStore;

/** 服务器更新提醒背景图后，把新地址存入本地并通知详情页。 */
class AlarmDetailUpdateCallback implements ResponseCallback<String> {
    final AlarmDetailPresenter presenter;
    final AlarmBean alarm;
    final String url;

    AlarmDetailUpdateCallback(AlarmDetailPresenter presenter, AlarmBean alarm, String url) {
        this.presenter = presenter;
        this.alarm = alarm;
        this.url = url;
    }

    @Override
    public void onSuccess(String data) {
        // Both the in-memory alarm and the stored row get url, so the page and later reads from
        // AlmanacDataStore agree.
        alarm.setBgFilePath(url);
        AlmanacDataStore.updateAlarmBgPath(url, alarm.getId());
        if (presenter.view != null) {
            presenter.view.onAlarmSaved(alarm);
        }
    }

    @Override
    public void onError(int code, String msg) {
        if (presenter.view != null) {
            presenter.view.showSaveError(code, msg, true);
        }
    }
}
