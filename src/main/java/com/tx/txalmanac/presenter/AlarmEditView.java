package com.tx.txalmanac.presenter;

import com.dh.commonlibrary.mvp.BaseContract;
import com.tx.txalmanac.bean.AlarmBean;
import com.tx.txalmanac.bean.FileAddBean;

import java.util.List;

/**
 * View interface for the alarm edit screen.
 */
public interface AlarmEditView extends BaseContract.BaseView {

    /**
     * Show error message.
     */
    void showError(int code, String msg);

    /**
     * Show loading state.
     */
    void showLoading();

    /**
     * Files prepared for upload.
     */
    void onFilesPrepared(List<FileAddBean> localFiles, AlarmBean alarm);

    /**
     * Files are ready; newLocalPaths is null when nothing had to be uploaded.
     */
    void onUploadComplete(List<FileAddBean> localFiles, List<String> newLocalPaths,
                         AlarmBean alarm, boolean canUploadToServer);

    /**
     * Alarm saved successfully.
     */
    void onAlarmSaved(AlarmBean alarm, boolean canUploadToServer);

    /**
     * Request error while saving the alarm or uploading its files.
     */
    void showSaveError(int code, String msg, boolean isServerSided, AlarmBean alarm, boolean canUploadToServer);
}
