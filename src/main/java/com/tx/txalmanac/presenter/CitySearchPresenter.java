/*
 * Searches the city table of a bundled database for a typed name, off the main thread, and
 * delivers the matches to the view. A row matches when nameCn contains the keyword or fullNameCn
 * matches it under LIKE as a whole value. Each row's seven columns are copied into a CityBean, and
 * the cursor and database are closed before the list is returned to showCities.
 */
package com.tx.txalmanac.presenter;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dh.commonutilslib.AsyncUtils;
import com.dh.commonutilslib.callback.BackgroundTask;
import com.tx.txalmanac.bean.CityBean;
import com.tx.txalmanac.utils.AlmanacDbHelper;
import com.wnl.manac.R;

import java.util.ArrayList;
import java.util.List;

public class CitySearchPresenter extends BasePresenter<CityView> implements CitySearchContract {
    @Override
    public void searchCities(final String cityName) {
        AsyncUtils.execute(new BackgroundTask<List<CityBean>, Integer>() {
            @Override
            public List<CityBean> doInBackground(Integer integer) {
                // A new helper opens the database from the raw resource on each search.
                AlmanacDbHelper helper = new AlmanacDbHelper();
                SQLiteDatabase readDatabase = helper.openDatabase("", R.raw.jixiongyj);
                // Double single quotes so the keyword stays inside the SQL string literal
                String keyword = cityName == null ? null : cityName.replace("'", "''");
                // The first test is a substring match, so the keyword "州" finds every nameCn
                // containing it. The second has no wildcards around the keyword, so it matches
                // only a full name equal to the keyword, ignoring ASCII letter case as SQLite LIKE
                // does.
                Cursor query = helper.query(readDatabase, "region_weather", new String[]{"areaId", "nameCn", "fullNameCn", "cityCn", "fullCityNameCn", "provCn", "nationCn"}, "nameCn like '%" + keyword + "%' or fullNameCn like '" + keyword + "'");
                List<CityBean> cityBeans = new ArrayList<>();
                // Columns are looked up by name. A query with no rows returns an empty list rather
                // than null.
                while (query.moveToNext()) {
                    CityBean cityBean = new CityBean();
                    String areaId = query.getString(query.getColumnIndex("areaId"));
                    String nameCn = query.getString(query.getColumnIndex("nameCn"));
                    String fullNameCn = query.getString(query.getColumnIndex("fullNameCn"));
                    String cityNameCn = query.getString(query.getColumnIndex("cityCn"));
                    String fullCityNameCn = query.getString(query.getColumnIndex("fullCityNameCn"));
                    String provCn = query.getString(query.getColumnIndex("provCn"));
                    String nationCn = query.getString(query.getColumnIndex("nationCn"));
                    cityBean.setAreaId(areaId);
                    cityBean.setNameCn(nameCn);
                    cityBean.setFullNameCn(fullNameCn);
                    cityBean.setCityCn(cityNameCn);
                    cityBean.setFullCityNameCn(fullCityNameCn);
                    cityBean.setProvCn(provCn);
                    cityBean.setNationCn(nationCn);
                    cityBeans.add(cityBean);
                }
                // The cursor is closed before the database it reads from.
                query.close();
                readDatabase.close();
                return cityBeans;
            }

            @Override
            public void onPostExecute(List<CityBean> beans) {
                // This step receives the list returned above and passes it to the view.
                view.showCities(beans);
            }
        });
    }
}
