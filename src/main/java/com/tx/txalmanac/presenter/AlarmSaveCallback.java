/*
 * Response handler for saving an alarm. On success it moves the follow-up work into a background
 * task chosen by isServer. On failure it reports through showSaveError with isServer and the
 * alarm.
 */
package com.tx.txalmanac.presenter;

import com.dh.commonlibrary.net.ResponseCallback;
import com.dh.commonutilslib.ThreadUtils;
import com.tx.txalmanac.bean.AlarmBean;
import com.tx.txalmanac.bean.FileAddBean;

import java.util.List;

/**
 * 提醒保存到服务器后的回复。服务器上已有的提醒（isServer）只更新本地记录；
 * 新提醒的回复是服务器分配的 id，连同附件一起存入本地。
 */
class AlarmSaveCallback implements ResponseCallback<String> {
    final AlarmEditPresenter presenter;
    final boolean isServer;
    final List<FileAddBean> files;
    final AlarmBean alarm;

    AlarmSaveCallback(AlarmEditPresenter presenter, boolean isServer, List<FileAddBean> files, AlarmBean alarm) {
        this.presenter = presenter;
        this.isServer = isServer;
        this.files = files;
        this.alarm = alarm;
    }

    @Override
    public void onSuccess(String data) {
        if (isServer) {
            ThreadUtils.execute(new AlarmSaveLocalTask(this));
        } else {
            // The reply is trimmed before AlarmSaveServerTask gets it, so a reply of " 1024 "
            // becomes "1024". A null reply becomes "0".
            ThreadUtils.execute(new AlarmSaveServerTask(this, data == null ? "0" : data.trim()));
        }
    }

    @Override
    public void onError(int code, String msg) {
        if (presenter.view != null) {
            presenter.view.showSaveError(code, msg, isServer, alarm, true);
        }
    }
}
