/*
 * Saves an alarm from the detail screen and uploads a background image for it. saveAlarm checks
 * connectivity once and runs either a local save task or a network save task on a background
 * thread. uploadFiles sends the image, and the result depends on login state. A logged-in user's
 * server alarm gets the new URL through updateServerAlarm. A logged-out user gets the path written
 * to local storage by alarm id. Requests are passed to addDisposable, and outcomes reach the view
 * through showSaveError and onAlarmSaved.
 */
package com.tx.txalmanac.presenter;

import com.dh.commonutilslib.JsonUtils;
import com.dh.commonutilslib.NetworkUtils;
import com.dh.commonutilslib.ThreadUtils;
import com.tx.loginmodule.manager.LoginManager;
import com.tx.txalmanac.MyApplication;
import com.tx.txalmanac.bean.AlarmBean;
import com.tx.txalmanac.bean.FileAddBean;
import com.tx.txalmanac.bean.ImageUploadItem;
import com.tx.txalmanac.net.AlarmApi;
import com.tx.txalmanac.utils.AlmanacDataStore;
import com.dh.commonlibrary.net.ResponseCallback;

import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Presenter for the alarm detail screen - handles alarm save operations.
 */
public class AlarmDetailPresenter extends BaseAlarmPresenter<AlarmDetailView>
        implements AlarmListPresenter {

    // ============================================================
    // PUBLIC METHODS - Save Operations
    // ============================================================

    /**
     * Save alarm; saves locally when no network is available.
     * 
     * @param alarmBean The alarm bean to save
     */
    public void saveAlarm(String type, AlarmBean alarmBean) {
        // Connectivity is read only at call time. Offline saves go through saveAlarmLocally, and
        // online saves run AlarmDetailSaveTask through ThreadUtils.
        boolean isNetAvailable = NetworkUtils.isConnected(MyApplication.getContext());
        if (!isNetAvailable) {
            saveAlarmLocally(type, alarmBean);
        } else {
            ThreadUtils.execute(new AlarmDetailSaveTask(this, type, alarmBean));
        }
    }

    /**
     * Upload background image file and update alarm.
     * 
     * @param fileAddBeans Files to upload
     * @param alarmBean The alarm bean
     */
    public void uploadFiles(final List<FileAddBean> fileAddBeans,
                            final AlarmBean alarmBean) {
        // Both callbacks read only fileAddBeans.get(0), so callers must pass at least one file; an
        // empty list would throw IndexOutOfBoundsException.
        addDisposable(AlarmApi.uploadFiles(fileAddBeans, new ResponseCallback<String>() {

            @Override
            public void onStart() {
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                // When the upload fails, a logged-out user keeps the local file as the background,
                // stored by alarm id, and the error is reported with isServerSided false. A
                // logged-in user gets only the error, with the flag true.
                boolean isLoginSuccess = LoginManager.getInstance().isLogin();
                if (!isLoginSuccess) {
                    alarmBean.setBgFilePath(fileAddBeans.get(0).getPath());
                    AlmanacDataStore.updateAlarmBgPath(fileAddBeans.get(0).getPath(), alarmBean.getId());
                    view.showSaveError(errorCode, errorMsg, false);
                } else {
                    view.showSaveError(errorCode, errorMsg, true);
                }
            }

            @Override
            public void onSuccess(String data) {
                try {
                    List<ImageUploadItem> items = JsonUtils.parseList(new JSONArray(data),
                            ImageUploadItem.class);
                    // A null or empty result list ends the callback silently, and the view is not
                    // notified.
                    if (items != null && items.size() > 0) {
                        // The local copy is deleted once the server returns a URL, because the
                        // alarm's background now points at that URL.
                        File file = new File(fileAddBeans.get(0).getPath());
                        if (file.exists()) {
                            file.delete();
                        }
                        ImageUploadItem item = items.get(0);
                        boolean isLoginSuccess = LoginManager.getInstance().isLogin();
                        // When logged in, the view is not called here; the outcome is handled by
                        // AlarmDetailUpdateCallback after the server update.
                        if (isLoginSuccess) {
                            alarmBean.setBgFilePath(item.getUrl());
                            updateServerAlarm(alarmBean, item.getUrl());
                        } else {
                            alarmBean.setBgFilePath(item.getUrl());
                            AlmanacDataStore.updateAlarmBgPath(item.getUrl(), alarmBean.getId());
                            view.onAlarmSaved(alarmBean);
                        }
                    }
                } catch (JSONException e) {
                    // A malformed response is only printed, so the view gets neither a success nor
                    // an error callback.
                    e.printStackTrace();
                }
            }
        }));
    }

    // ============================================================
    // PRIVATE HELPER METHODS
    // ============================================================

    private void updateServerAlarm(AlarmBean alarmBean, String url) {
        // The alarm is addressed by its server id, not its local id, because the server holds the
        // background.
        addDisposable(AlarmApi.updateAlarmBackground(
                alarmBean.getServerAlarmId(),
                url,
                new AlarmDetailUpdateCallback(this, alarmBean, url)));
    }

    private void saveAlarmLocally(String type, AlarmBean alarmBean) {
        // The offline save runs on a background thread through AlarmDetailLocalSaveTask with the
        // same type and bean.
        ThreadUtils.execute(new AlarmDetailLocalSaveTask(this, type, alarmBean));
    }
}
