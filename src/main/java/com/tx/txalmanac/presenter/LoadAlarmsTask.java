/*
 * Reads alarms for the list screen from local storage off the main thread. It sorts them by
 * descending type with ByTypeComparator and shows them.
 */
package com.tx.txalmanac.presenter;

import com.dh.commonutilslib.task.BackgroundTask;
import com.tx.txalmanac.bean.AlarmBean;
import com.tx.txalmanac.utils.AlmanacDataStore;

import java.util.Collections;
import java.util.List;

class LoadAlarmsTask implements BackgroundTask<List<AlarmBean>, Integer> {
    final int type;
    final AlarmPresenterImpl presenter;
    final int index;

    LoadAlarmsTask(AlarmPresenterImpl presenter, int index, int type) {
        this.presenter = presenter;
        this.type = type;
        this.index = index;
    }

    @Override
    public List<AlarmBean> doInBackground(Integer vararg) {
        List arrayList;
        // Page index 1 reads pending alarms and ignores type; any other index reads alarms of the
        // given type.
        if (this.index == 1) {
            arrayList = AlmanacDataStore.getPendingAlarms();
        } else {
            arrayList = AlmanacDataStore.getAlarmsByType(this.type);
        }
        // Sorts the list returned by the store in place, and that same list is shown.
        Collections.sort(arrayList, new ByTypeComparator(this));
        return arrayList;
    }

    @Override
    public void onPostExecute(List<AlarmBean> list) {
        presenter.view.showAlarms(list);
    }
}
