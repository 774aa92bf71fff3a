/*
 * Handles a fetched holiday body for the year held by LoadHolidaysTask, reached through
 * outer.outer. doInBackground caches the raw body and builds both holiday lists with the
 * presenter. onPostExecute always calls showCalendar, with empty lists when parsing fails, so the
 * calendar is redrawn even after a bad reply.
 */
package com.tx.txalmanac.presenter;

import com.dh.commonutilslib.JsonUtils;
import com.dh.commonutilslib.task.BackgroundTask;
import com.haibin.calendarview.Calendar;
import com.tx.txalmanac.bean.JiejiariBean;
import com.tx.txalmanac.bean.JieriJsonBean;
import com.tx.txalmanac.bean.SchemeData;
import com.tx.txalmanac.utils.AlmanacDataStore;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

class ParseHolidaysTask implements BackgroundTask<SchemeData, Integer> {
    final HolidayFetchCallback outer;
    final String json;

    ParseHolidaysTask(HolidayFetchCallback outer, String json) {
        this.outer = outer;
        this.json = json;
    }

    @Override
    public SchemeData doInBackground(Integer vararg) {
        SchemeData data = null;
        try {
            // The raw body is saved with the current time once it parses as an array, so a bad
            // body is not cached and the next load asks again.
            JSONArray jsonArray = new JSONArray(json);
            JieriJsonBean bean=new JieriJsonBean();
            // The cache row is keyed by the requested year, which LoadHolidaysTask reads back with
            // getJieriByYear.
            bean.setYear(outer.outer.year);
            bean.setJieriJson(json);
            bean.setCacheTime(System.currentTimeMillis());
            AlmanacDataStore.saveJieri(bean);

            ArrayList<JiejiariBean> jiejiariBeanList = JsonUtils.parseList(jsonArray, JiejiariBean.class);

            data = new SchemeData();
            // The day list and range list are built from the same parsed records that the cached
            // JSON will yield next time.
            data.setAllJiejiariList(outer.outer.presenter.buildHolidayDays(jiejiariBeanList));
            data.setJiariList(outer.outer.presenter.buildHolidayRanges(jiejiariBeanList, outer.outer.year));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    @Override
    public void onPostExecute(SchemeData data) {
        // A null result comes from a body that is not a JSON array. It draws empty lists but keeps
        // the original year, month, day, flag and count.
        if (data == null) {
            outer.outer.presenter.view.showCalendar(new ArrayList<Calendar>(), new ArrayList<Calendar>(), outer.outer.year, outer.outer.month, outer.outer.day, outer.outer.flag, outer.outer.count);
        } else {
            outer.outer.presenter.view.showCalendar(data.getJiariList(), data.getAllJiejiariList(), outer.outer.year, outer.outer.month, outer.outer.day, outer.outer.flag, outer.outer.count);
        }
    }
}
