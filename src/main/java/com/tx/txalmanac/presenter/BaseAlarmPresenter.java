/*
 * Syncs single-reminder actions to the server for the reminder screens. Local changes are written
 * first. A server call is made only when the user is logged in and the reminder already has a
 * server id. Server replies are not acted on either way.
 */
package com.tx.txalmanac.presenter;

import com.dh.commonlibrary.net.ResponseCallback;
import com.tx.loginmodule.manager.LoginManager;
import com.tx.txalmanac.bean.AlarmBean;
import com.tx.txalmanac.enums.RemindHandleType;
import com.tx.txalmanac.net.AlarmApi;
import com.tx.txalmanac.utils.AlmanacDataStore;

/**
 * 提醒类页面的 Presenter 基类：列表上对单条提醒的开关、删除在已登录时同步到服务器。
 */
public class BaseAlarmPresenter<V> extends BasePresenter<V> {

    /**
     * 列表里一条提醒被处理后同步到服务器：删除时删除服务器上的提醒，其余（开关、编辑）
     * 同步开关状态。未登录或提醒尚未上传（服务器 id 为 0）时只保留本地修改。
     */
    public void handleAlarmAction(final AlarmBean alarm, int handleType) {
        // A server id of 0 means the reminder was never uploaded, so there is nothing to update
        // remotely.
        if (alarm == null || !LoginManager.getInstance().isLogin() || alarm.getServerAlarmId() == 0) {
            return;
        }
        // Both outcomes are no-ops, so a failed sync leaves the local state as it is and nothing
        // is reported.
        ResponseCallback<String> callback = new ResponseCallback<String>() {
            @Override
            public void onSuccess(String data) {
            }

            @Override
            public void onError(int code, String msg) {
            }
        };
        // Any handle type other than DELETE, including EDIT, sends the reminder's current open
        // flag.
        if (handleType == RemindHandleType.DELETE.getType()) {
            addSubscription(AlarmApi.deleteAlarm(alarm.getServerAlarmId(), callback));
        } else {
            addSubscription(AlarmApi.updateAlarmState(alarm.getServerAlarmId(), alarm.getIsOpen(), callback));
        }
    }

    /**
     * 详情页上直接开关提醒：先改本地，再在已登录时同步到服务器。
     */
    public void updateOpenState(AlarmBean alarm, int isOpen) {
        if (alarm == null) {
            return;
        }
        // The bean is updated before the sync because handleAlarmAction reads getIsOpen() from it.
        alarm.setIsOpen(isOpen);
        AlmanacDataStore.updateAlarmOpen(isOpen, alarm.getId());
        // EDIT routes to the open-state update branch, not to deletion.
        handleAlarmAction(alarm, RemindHandleType.EDIT.getType());
    }
}
