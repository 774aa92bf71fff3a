package com.tx.txalmanac.presenter;

import com.dh.commonutilslib.callback.BackgroundTask;
import com.tx.loginmodule.manager.LoginManager;
import com.tx.txalmanac.MyApplication;
import com.tx.txalmanac.bean.AlarmBean;
import com.tx.txalmanac.utils.AlarmParser;
import com.tx.txalmanac.utils.AlarmUtils;
import com.tx.txalmanac.utils.AlmanacDataStore;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

class AlarmPresenter$6$1$1 implements BackgroundTask<Object, Integer> {

    final String json;
    final AlarmPresenter$6$1 this$2;

    AlarmPresenter$6$1$1(final AlarmPresenter$6$1 this$2, final String json) {
        this.this$2 = this$2;
        this.json = json;
    }

    @Override
    public Object doInBackground(final Integer param) {
        try {
            final JSONArray jsonArray = new JSONArray(this.json);
            for (final AlarmBean alarmBean : (List<AlarmBean>) this.this$2.alarms) {
                AlarmUtils.cancelAlarm(MyApplication.getInstance(), alarmBean);
            }
            AlmanacDataStore.deleteAlarmsByUid(LoginManager.getInstance().getUserData().getUid());
            AlmanacDataStore.deleteAlarmsByUid(0);
            for (int i = 0; i < jsonArray.length(); ++i) {
                AlarmParser.parseAlarm(jsonArray.getJSONObject(i), this.this$2.this$1.this$0.context);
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
        this.this$2.this$1.this$0.view.refreshAlarms();
    }
}
