/*
 * Deletes an alarm for CalendarPresenterImpl off the main thread and passes the same alarm to
 * onAlarmLoaded when done. doInBackground removes the alarm row, then walks the attachment list.
 * For each entry it deletes the file on disk and its record.
 */
package com.tx.txalmanac.presenter;

import com.dh.commonutilslib.FileUtils;
import com.dh.commonutilslib.task.BackgroundTask;
import com.tx.txalmanac.bean.AlarmBean;
import com.tx.txalmanac.bean.FileAddBean;
import com.tx.txalmanac.utils.AlmanacDataStore;

import java.util.List;

class DeleteAlarmWithFilesTask implements BackgroundTask<Object, Integer> {
    final CalendarPresenterImpl presenter;
    final AlarmBean alarm;

    DeleteAlarmWithFilesTask(CalendarPresenterImpl presenter, AlarmBean alarmBean) {
        this.presenter = presenter;
        this.alarm = alarmBean;
    }

    @Override
    public void onPostExecute(Object result) {
        presenter.view.onAlarmLoaded(alarm);
    }

    @Override
    public Object doInBackground(Integer vararg) {
        AlmanacDataStore.deleteAlarm(alarm.getId());
        List<FileAddBean> fileList = alarm.getFileList();
        // A null file list would throw before any attachment is touched; an empty list removes
        // only the alarm row.
        for (int i = 0; i < fileList.size(); i++) {
            FileAddBean fileAddBean = fileList.get(i);
            FileUtils.deleteFile(fileAddBean.getPath());
            AlmanacDataStore.deleteFileAdd(fileAddBean.getId());
        }
        return null;
    }
}
