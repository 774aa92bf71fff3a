/*
 * Loads holiday markers for one year, preferring the locally cached JSON. doInBackground parses a
 * cached entry and builds both the day list and the rest-day range list through the presenter.
 * onPostExecute shows that data. When the cache is over an hour old or absent, it also starts a
 * server fetch whose callback chain reparses, recaches and redraws. The month, day, flag and count
 * values are only carried through to showCalendar.
 */
package com.tx.txalmanac.presenter;

import com.dh.commonutilslib.JsonUtils;
import com.dh.commonutilslib.task.BackgroundTask;
import com.tx.txalmanac.bean.JiejiariBean;
import com.tx.txalmanac.bean.JieriJsonBean;
import com.tx.txalmanac.bean.SchemeData;
import com.tx.txalmanac.net.AlarmApi;
import com.tx.txalmanac.utils.AlmanacDataStore;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

class LoadHolidaysTask implements BackgroundTask<SchemeData, Integer> {
    final int year;
    final int month;
    final int day;
    /**
     * Receives loadHolidays' isCurrentAlarm and is passed unchanged to showCalendar.
     */
    final boolean flag;
    /**
     * Receives loadHolidays' type and is passed unchanged to showCalendar.
     */
    final int count;
    final CalendarPresenterImpl presenter;

    LoadHolidaysTask(CalendarPresenterImpl presenter, int year, int month, int day, boolean flag, int count) {
        this.presenter = presenter;
        this.year = year;
        this.month = month;
        this.day = day;
        this.flag = flag;
        this.count = count;
    }

    @Override
    public SchemeData doInBackground(Integer vararg) {
        SchemeData data;
        JieriJsonBean jieriJsonBean = AlmanacDataStore.getJieriByYear(year);
        if (jieriJsonBean != null) {
            long cacheTime = jieriJsonBean.getCacheTime();
            // 3600000 ms is one hour. A cache written 30 minutes ago is used as is. One written
            // two hours ago is still shown but is also marked for a refetch.
            if (System.currentTimeMillis() - cacheTime <= 3600000) {
                String json = jieriJsonBean.getJieriJson();
                try {
                    JSONArray jsonArray = new JSONArray(json);
                    ArrayList<JiejiariBean> jiejiariBeanList = JsonUtils.parseList(jsonArray, JiejiariBean.class);
                    data = new SchemeData();
                    data.setJiariList(presenter.buildHolidayRanges(jiejiariBeanList, year));
                    data.setAllJiejiariList(presenter.buildHolidayDays(jiejiariBeanList));
                    data.setNeedFetchFromServer(false);
                    return data;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                String json = jieriJsonBean.getJieriJson();
                try {
                    JSONArray jsonArray = new JSONArray(json);
                    ArrayList<JiejiariBean> jiejiariBeanList = JsonUtils.parseList(jsonArray, JiejiariBean.class);
                    data = new SchemeData();
                    // Stale data is still returned, so the calendar appears at once before the
                    // fetch redraws it.
                    data.setNeedFetchFromServer(true);
                    data.setAllJiejiariList(presenter.buildHolidayDays(jiejiariBeanList));
                    data.setJiariList(presenter.buildHolidayRanges(jiejiariBeanList, year));
                    return data;
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
        // No cache, or cached JSON that fails to parse, returns null. onPostExecute then fetches
        // without showing anything first.
        return null;
    }

    @Override
    public void onPostExecute(SchemeData data) {
        // Null fetches without drawing first. Stale data draws and then fetches. Fresh data only
        // draws.
        if (data == null || data.isNeedFetchFromServer()) {
            if (data != null) {
                presenter.view.showCalendar(data.getJiariList(), data.getAllJiejiariList(), year, month, day, flag, count);
            }
            HolidayFetchCallback callback = new HolidayFetchCallback(this);
            rx.Subscription subscription = AlarmApi.fetchHolidays(year, callback);
            // Registered on the presenter along with its other requests.
            presenter.addSubscription(subscription);
        } else {
            presenter.view.showCalendar(data.getJiariList(), data.getAllJiejiariList(), year, month, day, flag, count);
        }
    }
}
