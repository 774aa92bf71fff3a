package com.tx.txalmanac.presenter;

import com.dh.commonutilslib.PreferenceUtils;
import com.dh.commonutilslib.task.BackgroundTask;
import com.tx.txalmanac.utils.AlarmParser;
import com.tx.txalmanac.utils.AlmanacDataStore;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Runs after an upload succeeds. It replaces the uid 0 alarms with the server's reply, then
 * reloads.
 */
class SaveParsedAlarmsTask implements BackgroundTask<Object, Integer> {
    final SyncAlarmsCallback outer;
    final String json;

    SaveParsedAlarmsTask(SyncAlarmsCallback outer, String json) {
        this.outer = outer;
        this.json = json;
    }

    @Override
    public void onPostExecute(Object result) {
        if (PreferenceUtils.getInstance().getInt("remind_flag") == 1) {
            outer.presenter.loadLocalAlarms();
        } else {
            outer.presenter.fetchRemoteAlarms();
        }
    }

    @Override
    public Object doInBackground(Integer vararg) {
        try {
            JSONArray array = new JSONArray(json);
            // Uid 0 rows are removed only once the reply parses.
            AlmanacDataStore.deleteAlarmsByUid(0);
            for (int i = 0; i < array.length(); i++) {
                // The parsed bean is not used here.
                AlarmParser.parseAlarm(array.getJSONObject(i), outer.presenter.handler);
            }
        } catch (JSONException e) {
            // A JSONException is printed. Any other exception is swallowed and stops the loop at
            // that element. onPostExecute still reloads either way.
            e.printStackTrace();
        } catch (Exception e) {
            // ignore
        }
        return null;
    }
}
