/*
 * Drives the alarm list screen. Loading runs a background task that reads alarms from local
 * storage. Deleting and saving choose between a server request and direct local storage by login
 * state. Server callbacks and local tasks both report back through the shared view field. Loads
 * and server requests are registered with addSubscription, but the local delete task is not.
 */
package com.tx.txalmanac.presenter;

import com.dh.commonutilslib.AsyncUtils;
import com.tx.loginmodule.manager.LoginManager;
import com.tx.txalmanac.bean.AlarmBean;
import com.tx.txalmanac.event.ReminderState;
import com.tx.txalmanac.net.AlarmApi;
import com.tx.txalmanac.utils.AlmanacDataStore;

public class AlarmPresenterImpl extends BasePresenter<AlarmListView> implements AlarmPresenter {

    @Override
    public void loadAlarms(int alarmType, int pageIndex) {
        LoadAlarmsTask loadAlarmsTask = new LoadAlarmsTask(this, pageIndex, alarmType);
        addSubscription(AsyncUtils.run(loadAlarmsTask));
    }

    @Override
    public void deleteAlarm(AlarmBean alarm) {
        if (LoginManager.getInstance().isLogin()) {
            // Server id 0 skips the request, so only the local row and its files are removed, even
            // when logged in.
            if (alarm.getServerAlarmId() == 0) {
                deleteLocalAlarm(alarm);
            } else {
                view.hideLoading();
                addSubscription(AlarmApi.deleteAlarm(alarm.getServerAlarmId(), new DeleteAlarmCallback(this, alarm)));
            }
        } else {
            deleteLocalAlarm(alarm);
        }
    }

    @Override
    public void saveAlarm(ReminderState change) {
        if (LoginManager.getInstance().isLogin()) {
            view.hideLoading();
            // The local row is written only in SaveAlarmCallback after the server accepts the
            // change.
            addSubscription(AlarmApi.updateDaibanShow(change.getAlarmBean().getServerAlarmId(), change.getPageIndex(), new SaveAlarmCallback(this, change)));
        } else {
            // Logged out, the local row is updated at once and the view gets false, where the
            // server path passes true on success.
            AlmanacDataStore.updateDaibanShow(change.getPageIndex(), change.getAlarmBean().getId());
            view.showAlarmStatus(false, change);
        }
    }

    final void deleteLocalAlarm(AlarmBean alarm) {
        AsyncUtils.run(new DeleteAlarmTask(this, alarm));
    }
}
