/*
 * Background task that writes an alarm and its files to local storage and then reports to the edit
 * view. It reads files, alarm, isServer and presenter from the AlarmSaveCallback it holds, and it
 * writes the processed file list back onto that callback's alarm.
 */
package com.tx.txalmanac.presenter;

import android.text.TextUtils;

import com.dh.commonutilslib.task.BackgroundTask;
import com.tx.txalmanac.bean.AlarmBean;
import com.tx.txalmanac.bean.FileAddBean;
import com.tx.txalmanac.utils.AlmanacDataStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Background task for saving alarm to local database.
 */
class AlarmSaveLocalTask implements BackgroundTask<AlarmBean, Integer> {
    final AlarmSaveCallback callback;

    AlarmSaveLocalTask(AlarmSaveCallback callback) {
        this.callback = callback;
    }

    @Override
    public AlarmBean doInBackground(Integer integer) {
        // Process file list for local storage
        if (callback.files != null) {
            List<FileAddBean> list = new ArrayList<>();
            for (FileAddBean item : callback.files) {
                if (item != null) {
                    // For an uploaded file: use getLocalPath() as path
                    if (!item.getPath().startsWith("http") && 
                        !TextUtils.isEmpty(item.getLocalPath()) && 
                        item.getLocalPath().startsWith("http")) {
                        item.setPath(item.getLocalPath());
                    }
                    // Every file is linked to the local alarm id before it is stored.
                    item.setAlarmbean_id(callback.alarm.getId());
                    AlmanacDataStore.saveFileAdd(item);
                    list.add(item);
                }
            }
            callback.alarm.setList(list);
        }
        
        // Save to local database
        AlmanacDataStore.updateAlarm(callback.alarm, callback.alarm.getId());
        // The alarm is always written through updateAlarm by its id, whatever the isServer flag
        // says.
        return callback.alarm;
    }

    @Override
    public void onPostExecute(AlarmBean progress) {
        // The view receives the stored alarm together with the callback's isServer flag.
        callback.presenter.view.onAlarmSaved(progress, callback.isServer);
    }
}
