/*
 * Turns the server's alarm JSON array into AlarmBean objects off the main thread, sorts them by
 * ascending remind time and shows them in the calendar view.
 */
package com.tx.txalmanac.presenter;

import com.dh.commonutilslib.PreferenceUtils;
import com.dh.commonutilslib.task.BackgroundTask;
import com.tx.txalmanac.bean.AlarmBean;
import com.tx.txalmanac.utils.AlarmParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

class ParseAlarmsTask implements BackgroundTask<List<AlarmBean>, Integer> {
    final FetchAlarmsCallback outer;
    final String json;

    ParseAlarmsTask(FetchAlarmsCallback outer, String json) {
        this.outer = outer;
        this.json = json;
    }

    @Override
    public List<AlarmBean> doInBackground(Integer vararg) {
        List<AlarmBean> alarms = new ArrayList<>();

        try {
            JSONArray array = new JSONArray(json);
            // Each element is parsed inside its own try, so a bad element is skipped and the rest
            // still load. A body that is not an array shows an empty list.
            for (int i = 0; i < array.length(); i++) {
                try {
                    AlarmBean alarm = AlarmParser.parseAlarm(array.getJSONObject(i), outer.presenter.handler);
                    alarms.add(alarm);
                    // remind_flag becomes 1 after the first element that parses. Later quiet
                    // refreshes with no uid-0 alarms then read local storage instead of fetching.
                    PreferenceUtils.getInstance().putInt("remind_flag", 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Collections.sort(alarms, new ParsedAlarmComparator(this));
        return alarms;
    }

    @Override
    public void onPostExecute(List<AlarmBean> list) {
        outer.presenter.view.showAlarms(list);
    }
}
