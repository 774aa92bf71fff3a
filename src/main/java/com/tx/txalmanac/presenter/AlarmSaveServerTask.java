package com.tx.txalmanac.presenter;

import android.text.TextUtils;

import com.dh.commonutilslib.task.BackgroundTask;
import com.tx.loginmodule.manager.LoginManager;
import com.tx.txalmanac.bean.AlarmBean;
import com.tx.txalmanac.bean.FileAddBean;
import com.tx.txalmanac.utils.AlmanacDataStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Background task for saving alarm data to local storage after successful server save.
 */
class AlarmSaveServerTask implements BackgroundTask<AlarmBean, Integer> {
    final AlarmSaveCallback callback;
    final String serverAlarmId;

    AlarmSaveServerTask(AlarmSaveCallback callback, String serverAlarmId) {
        this.callback = callback;
        this.serverAlarmId = serverAlarmId;
    }

    @Override
    public AlarmBean doInBackground(Integer integer) {
        // Set server alarm ID and user ID
        callback.alarm.setServerAlarmId(Integer.valueOf(serverAlarmId));
        callback.alarm.setUid(LoginManager.getInstance().getUserData().getUid());
        
        // Process file list for local storage
        List<FileAddBean> list = new ArrayList<>();
        for (FileAddBean item : callback.files) {
            if (item != null) {
                // For an uploaded file: use getLocalPath() as path
                if (!item.getPath().startsWith("http") && 
                    !TextUtils.isEmpty(item.getLocalPath()) && 
                    item.getLocalPath().startsWith("http")) {
                    item.setPath(item.getLocalPath());
                }
                AlmanacDataStore.saveFileAdd(item);
                list.add(item);
            }
        }
        callback.alarm.setList(list);
        
        // Save alarm to local database
        AlmanacDataStore.saveAlarm(callback.alarm);
        return callback.alarm;
    }

    @Override
    public void onPostExecute(AlarmBean progress) {
        callback.presenter.view.onAlarmSaved(progress, callback.isServer);
    }
}
