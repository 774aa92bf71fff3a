/*
 * Reads the current user's alarms from local storage off the main thread, orders them by ascending
 * remind time and shows them in the calendar view.
 */
package com.tx.txalmanac.presenter;

import com.dh.commonutilslib.AppUtils;
import com.dh.commonutilslib.task.BackgroundTask;
import com.tx.txalmanac.MyApplication;
import com.tx.txalmanac.bean.AlarmBean;
import com.tx.txalmanac.utils.AlarmUtils;
import com.tx.txalmanac.utils.AlmanacDataStore;

import java.util.Collections;
import java.util.List;

class LoadLocalAlarmsTask implements BackgroundTask<List<AlarmBean>, Integer> {
    final CalendarPresenterImpl presenter;

    LoadLocalAlarmsTask(CalendarPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public List<AlarmBean> doInBackground(Integer vararg) {
        List arrayList = AlmanacDataStore.getAlarmsForCurrentUser();
        Collections.sort(arrayList, new ByRemindTimeComparator(this));
        // Attachment cleanup runs only when AppUtils.isReady is true for the application context.
        // It runs after sorting, on the same list that is then shown.
        if (AppUtils.isReady(MyApplication.getContext())) {
            AlarmUtils.cleanAllAlarmFiles(arrayList);
        }
        return arrayList;
    }

    @Override
    public void onPostExecute(List<AlarmBean> list) {
        presenter.view.showAlarms(list);
    }
}
