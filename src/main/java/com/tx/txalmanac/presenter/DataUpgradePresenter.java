/*
 * Re-uploads a batch of local reminders after an upgrade. If the server replies, the batch is
 * replaced by the reminders it returns. The reply is handled on a background task that cancels
 * each scheduled alarm, deletes the local rows and then parses the returned reminders. The view is
 * told when syncing starts, when it finishes, and when the upload fails, together with the batch
 * and retry count so it can try again.
 */
package com.tx.txalmanac.presenter;

import com.tx.txalmanac.utils.AlarmUtils;
import com.tx.txalmanac.MyApplication;

import android.os.Handler;
import android.os.Looper;

import com.dh.commonlibrary.net.ResponseCallback;
import com.dh.commonutilslib.ThreadUtils;
import com.dh.commonutilslib.task.BackgroundTask;
import com.tx.loginmodule.manager.LoginManager;
import com.tx.txalmanac.bean.AlarmBean;
import com.tx.txalmanac.net.AlarmApi;
import com.tx.txalmanac.utils.AlarmParser;
import com.tx.txalmanac.utils.AlmanacDataStore;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.List;

/**
 * 升级迁移：把当前账号的提醒重新上传到服务器，回复里的提醒替换本地这批提醒。
 */
public class DataUpgradePresenter extends BasePresenter<DataUpgradeView> {
    /**
     * The main-looper handler is passed to AlarmParser.parseAlarm for every reminder parsed from
     * the reply.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * retry is not used here; it is only passed back through onSyncResult so the view can count
     * its attempts.
     */
    public void uploadAlarms(final List<AlarmBean> alarms, final int retry) {
        if (view != null) {
            view.onSyncStarted();
        }
        addSubscription(AlarmApi.uploadAlarms(alarms, new ResponseCallback<String>() {
            @Override
            public void onSuccess(final String json) {
                ThreadUtils.execute(new BackgroundTask<Object, Integer>() {
                    @Override
                    public Object doInBackground(Integer param) {
                        // When logged out, uid is 0, so the sweep below removes reminders stored
                        // under uid 0.
                        int uid = LoginManager.getInstance().isLogin() ? LoginManager.getInstance().getUserData().getUid() : 0;
                        JSONArray array;
                        try {
                            // If the reply is not a JSON array, the method returns before anything
                            // local is deleted, so the old reminders stay in place.
                            array = new JSONArray(json);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return null;
                        }
                        // 上传的这批（迁移时 uid 已重置为 0）由回复里的提醒替换
                        for (AlarmBean alarm : alarms) {
                            // Each system alarm is cancelled before its row is deleted, so no
                            // alarm is left scheduled for a reminder that no longer exists.
                            AlarmUtils.cancelAlarm(MyApplication.getAppContext(), alarm);
                            AlmanacDataStore.deleteAlarm(alarm.getId());
                        }
                        // This also removes any other local reminders under the current uid that
                        // were not in the uploaded batch.
                        AlmanacDataStore.deleteAlarmsByUid(uid);
                        try {
                            for (int i = 0; i < array.length(); i++) {
                                // A bad element stops the loop: reminders parsed before it are
                                // kept, and the deleted batch is not restored.
                                AlarmParser.parseAlarm(array.getJSONObject(i), handler);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return null;
                    }

                    @Override
                    public void onPostExecute(Object result) {
                        if (view != null) {
                            view.onSyncComplete();
                        }
                    }
                });
            }

            @Override
            public void onError(int code, String msg) {
                if (view != null) {
                    // On failure nothing local has changed; the same list and retry value go back
                    // to the view.
                    view.onSyncResult(code, msg, alarms, retry);
                }
            }
        }));
    }
}
