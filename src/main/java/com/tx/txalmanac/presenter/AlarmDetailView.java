package com.tx.txalmanac.presenter;

import com.tx.txalmanac.bean.AlarmBean;

/**
 * View interface for the alarm detail screen.
 */
public interface AlarmDetailView extends AlarmContract {
    
    /**
     * Show save error message.
     * @param errorCode error code
     * @param errorMsg Error message to display
     * @param isServerSided true if the user is logged in
     */
    void showSaveError(int errorCode, String errorMsg, boolean isServerSided);
    
    /**
     * Alarm saved successfully.
     * @param alarm The saved alarm
     */
    void onAlarmSaved(AlarmBean alarm);
}
