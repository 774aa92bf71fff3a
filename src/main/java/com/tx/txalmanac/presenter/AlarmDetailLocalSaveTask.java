/*
 * Background task that points an alarm at a local image. doInBackground writes the path into the
 * alarm object and into AlmanacDataStore, and onPostExecute hands the updated alarm to the detail
 * view.
 */
package com.tx.txalmanac.presenter;

import com.dh.commonutilslib.task.BackgroundTask;
import com.tx.txalmanac.bean.AlarmBean;
import com.tx.txalmanac.utils.AlmanacDataStore;

/** 没有网络时更换提醒背景：只把本地图片路径存入提醒。 */
class AlarmDetailLocalSaveTask implements BackgroundTask<AlarmBean, Integer> {
    final AlarmDetailPresenter presenter;
    final String imagePath;
    final AlarmBean alarm;

    AlarmDetailLocalSaveTask(AlarmDetailPresenter presenter, String imagePath, AlarmBean alarm) {
        this.presenter = presenter;
        this.imagePath = imagePath;
        this.alarm = alarm;
    }

    @Override
    public AlarmBean doInBackground(Integer param) {
        alarm.setBgFilePath(imagePath);
        AlmanacDataStore.updateAlarmBgPath(imagePath, alarm.getId());
        return alarm;
    }

    @Override
    public void onPostExecute(AlarmBean result) {
        // The view may be null by the time the task finishes. The result is then dropped, but the
        // stored path stays.
        if (presenter.view != null) {
            presenter.view.onAlarmSaved(result);
        }
    }
}
