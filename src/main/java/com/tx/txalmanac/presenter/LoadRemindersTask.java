/*
 * Decides how a logged-in quiet refresh continues by checking local storage for alarms stored
 * under uid 0.
 */
package com.tx.txalmanac.presenter;

import com.dh.commonutilslib.PreferenceUtils;
import com.dh.commonutilslib.task.BackgroundTask;
import com.tx.txalmanac.bean.AlarmBean;
import com.tx.txalmanac.utils.AlmanacDataStore;

import java.util.List;

class LoadRemindersTask implements BackgroundTask<List<AlarmBean>, Integer> {
    final CalendarPresenterImpl presenter;

    LoadRemindersTask(CalendarPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public List<AlarmBean> doInBackground(Integer vararg) {
        List localAlarms = AlmanacDataStore.getAlarmsByUid(0);
        return localAlarms;
    }

    @Override
    public void onPostExecute(List<AlarmBean> result) {
        // With no uid-0 alarms, remind_flag 1 reloads local storage and any other value fetches
        // from the server. ParseAlarmsTask sets the flag to 1 after parsing a server alarm. Any
        // uid-0 alarms are uploaded first instead.
        if (result == null || result.size() == 0) {
            if (PreferenceUtils.getInstance().getInt("remind_flag") == 1) {
                presenter.loadLocalAlarms();
            } else {
                presenter.fetchRemoteAlarms();
            }

        } else {
            presenter.syncAlarms(result);
        }

    }
}
