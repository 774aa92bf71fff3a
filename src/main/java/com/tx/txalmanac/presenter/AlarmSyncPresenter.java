/*
 * Runs the post-login alarm sync as a chain of callbacks. syncAlarms uploads the uid-0 alarms.
 * UploadCallback then reads the current user's alarms and fetches the account's list.
 * ReplaceAlarmsTask rebuilds the local store from that list in a background task. Each step keeps
 * a reference to the one before it, which is how the task reaches the presenter's handler and
 * view.
 */
package com.tx.txalmanac.presenter;

import android.os.Handler;
import android.os.Looper;

import com.dh.commonlibrary.net.ResponseCallback;
import com.dh.commonutilslib.ThreadUtils;
import com.dh.commonutilslib.callback.BackgroundTask;
import com.tx.loginmodule.manager.LoginManager;
import com.tx.txalmanac.MyApplication;
import com.tx.txalmanac.bean.AlarmBean;
import com.tx.txalmanac.net.AlarmApi;
import com.tx.txalmanac.utils.AlarmParser;
import com.tx.txalmanac.utils.AlarmUtils;
import com.tx.txalmanac.utils.AlmanacDataStore;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 登录后同步提醒：先把未登录时建的提醒（uid 0）上传，再取回账号下的全部提醒，
 * 替换本地的提醒（UploadCallback → FetchCallback → ReplaceAlarmsTask）。handler 是解析提醒时用来排定闹钟的 Handler。
 */
public class AlarmSyncPresenter extends BasePresenter<AlarmSyncView> {
    /**
     * Bound to the main looper, so anything posted on it runs on the main thread while parsing
     * itself runs in the background task.
     */
    final Handler handler = new Handler(Looper.getMainLooper());

    public void syncAlarms() {
        // The upload is requested even when no uid-0 alarms exist.
        List<AlarmBean> localAlarms = AlmanacDataStore.getAlarmsByUid(0);
        addSubscription(AlarmApi.uploadAlarms(localAlarms, new UploadCallback(this)));
    }

    /** 本地提醒上传完成后，取回账号下的全部提醒。上传失败时也照样取回，未上传的留待下次。 */
    private static class UploadCallback implements ResponseCallback<String> {
        final AlarmSyncPresenter presenter;

        UploadCallback(AlarmSyncPresenter presenter) {
            this.presenter = presenter;
        }

        private void fetch() {
            // Read before the fetch. ReplaceAlarmsTask later cancels the system alarms of exactly
            // these beans.
            List<AlarmBean> alarms = AlmanacDataStore.getAlarmsForCurrentUser();
            presenter.addSubscription(AlarmApi.getAlarms(new FetchCallback(this, alarms)));
        }

        @Override
        public void onSuccess(String data) {
            fetch();
        }

        @Override
        public void onError(int code, String msg) {
            fetch();
        }
    }

    /** 取回服务器提醒后，在后台用它们替换 alarms（本地原有提醒）。 */
    private static class FetchCallback implements ResponseCallback<String> {
        final UploadCallback uploadCallback;
        final List<AlarmBean> alarms;

        FetchCallback(UploadCallback uploadCallback, List<AlarmBean> alarms) {
            this.uploadCallback = uploadCallback;
            this.alarms = alarms;
        }

        @Override
        public void onSuccess(String json) {
            ThreadUtils.execute(new ReplaceAlarmsTask(this, json));
        }

        @Override
        public void onError(int code, String msg) {
            // Only a failed fetch reaches the view, and AlarmSyncView's default onSyncFailed does
            // nothing.
            if (uploadCallback.presenter.view != null) {
                uploadCallback.presenter.view.onSyncFailed(code, msg);
            }
        }
    }

    private static class ReplaceAlarmsTask implements BackgroundTask<Object, Integer> {

        final String json;
        final FetchCallback fetchCallback;

        ReplaceAlarmsTask(final FetchCallback fetchCallback, final String json) {
            this.fetchCallback = fetchCallback;
            this.json = json;
        }

        @Override
        public Object doInBackground(final Integer param) {
            // The array is parsed before anything is cancelled or deleted, so malformed JSON
            // leaves local alarms untouched. An error inside the parse loop leaves the deletes
            // already done.
            try {
                final JSONArray jsonArray = new JSONArray(this.json);
                for (final AlarmBean alarmBean : this.fetchCallback.alarms) {
                    AlarmUtils.cancelAlarm(MyApplication.getInstance(), alarmBean);
                }
                // The logged-in user's rows and the uid-0 rows are both removed before the server
                // list is parsed back in.
                AlmanacDataStore.deleteAlarmsByUid(LoginManager.getInstance().getUserData().getUid());
                AlmanacDataStore.deleteAlarmsByUid(0);
                for (int i = 0; i < jsonArray.length(); ++i) {
                    AlarmParser.parseAlarm(jsonArray.getJSONObject(i), this.fetchCallback.uploadCallback.presenter.handler);
                }
            }
            catch (JSONException ex) {
                ex.printStackTrace();
            }
            catch (Exception ex2) {}
            return null;
        }

        @Override
        public void onPostExecute(final Object o) {
            // Runs whether or not the replacement succeeded, because every exception is caught
            // above.
            this.fetchCallback.uploadCallback.presenter.view.refreshAlarms();
        }
    }
}
