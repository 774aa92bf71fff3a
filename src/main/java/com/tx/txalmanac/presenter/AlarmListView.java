package com.tx.txalmanac.presenter;

import com.dh.commonlibrary.mvp.BaseContract;
import com.tx.txalmanac.bean.AlarmBean;
import com.tx.txalmanac.event.ReminderState;

import java.util.List;

/**
 * View interface for the alarm list.
 */
public interface AlarmListView extends BaseContract.BaseView {
    
    /**
     * Alarm loaded.
     * @param alarm The loaded alarm data
     */
    void onAlarmLoaded(AlarmBean alarm);
    
    /**
     * Show the alarm list.
     * @param alarms List of alarms to display
     */
    void showAlarms(List<AlarmBean> alarms);
    
    /**
     * Show error message.
     * @param errorCode error code
     * @param errorMsg Error message to display
     */
    void showError(int errorCode, String errorMsg);

    /**
     * Show the alarm state.
     * @param alarmState Current alarm state
     */
    void showAlarmStatus(boolean triggerAlarm, ReminderState alarmState);

    /**
     * Show delete error message.
     * @param errorCode API error code
     * @param errorMsg Error message
     */
    void showDeleteError(int errorCode, String errorMsg);

    /**
     * Hide loading indicator.
     */
    void hideLoading();
}
