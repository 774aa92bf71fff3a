/*
 * Computes a day's lunar date on a background task, then hands that day's yi and ji lists to the
 * attached view, each with the same solar-term name.
 */
package com.tx.txalmanac.presenter;

import com.dh.commonutilslib.ThreadUtils;
import com.dh.commonutilslib.task.BackgroundTask;
import com.nlf.calendar.Lunar;
import com.nlf.calendar.Solar;

import org.json.JSONArray;

import java.util.Calendar;
import java.util.List;

/** 某天的宜忌（cn.6tail:lunar 的日宜忌）。 */
public class YiJiPresenter extends BasePresenter<YiJiContract.YiJiView> {

    public void loadYiJi(final Calendar calendar) {
        addSubscription(ThreadUtils.execute(new BackgroundTask<Lunar, Integer>() {
            @Override
            public Lunar doInBackground(Integer param) {
                // Calendar.MONTH is zero-based while Solar.fromYmd expects 1..12, so March (2) is
                // passed as 3.
                return Solar.fromYmd(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                        calendar.get(Calendar.DAY_OF_MONTH)).getLunar();
            }

            @Override
            public void onPostExecute(Lunar lunar) {
                // The view may have detached while the task ran; in that case the result is
                // dropped.
                if (view == null || lunar == null) {
                    return;
                }
                String jieqi = lunar.getJieQi();
                // urls is always a new empty JSONArray here, and jieqi comes straight from
                // getJieQi for both calls.
                view.showYi(toArray(lunar.getDayYi()), jieqi, new JSONArray());
                view.showJi(toArray(lunar.getDayJi()), jieqi, new JSONArray());
                view.hideLoading();
            }
        }));
    }

    private static String[] toArray(List<String> list) {
        return list.toArray(new String[0]);
    }
}
