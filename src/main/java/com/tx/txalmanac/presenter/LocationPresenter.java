/*
 * Makes a located area the default city. On a background thread it compares the id with the first
 * saved city. If the id differs or nothing is saved, it looks the area up in the bundled region
 * database, stores it as a located default city, and marks it default through AlmanacDataStore.
 * The result is then handed to the view on the UI thread, if the view is still attached.
 */
package com.tx.txalmanac.presenter;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.dh.commonutilslib.ThreadUtils;
import com.dh.commonutilslib.callback.BackgroundTask;
import com.tx.txalmanac.bean.CityBean;
import com.tx.txalmanac.utils.AlmanacDataStore;
import com.tx.txalmanac.utils.AlmanacDbHelper;
import com.wnl.manac.R;

import java.util.List;

/**
 * 把定位得到的地区 id 设为默认城市：与已存城市不同时替换，从城市库读出城市信息并保存。
 */
public class LocationPresenter extends BasePresenter<LocationView> {

    public void setLocatedArea(final String areaId) {
        if (areaId == null || areaId.length() == 0) {
            return;
        }
        // The task object is used for its loadCity and deliver methods; it is not run as a
        // BackgroundTask here.
        final LocatedCityTask task = new LocatedCityTask(this, areaId);
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                // city is null both when the first saved city already has this area id and when
                // the id is not found in the database; the view receives null in both cases.
                final CityBean city = task.loadCity(areaId);
                if (city != null) {
                    // 定位城市成为唯一的默认城市（loadCity 只给新城市标了默认）
                    AlmanacDataStore.setDefaultCity(city);
                }
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (view != null) {
                            task.deliver(city);
                        }
                    }
                });
            }
        });
    }

    /**
     * Holds the area id and the presenter, loads the city in loadCity, and hands the result to the
     * view in deliver.
     */
    private static class LocatedCityTask implements BackgroundTask {

        final String areaId;
        final LocationPresenter presenter;

        LocatedCityTask(final LocationPresenter presenter, final String areaId) {
            this.presenter = presenter;
            this.areaId = areaId;
        }

        public CityBean loadCity(final String areaId) {
            CityBean cityBean = null;
            final List<CityBean> cityList = AlmanacDataStore.getCities();
            boolean exist = true;
            // Only the first saved city is compared with the new id. A different id clears the
            // stored location cities and records the new id before the lookup.
            if (cityList.size() > 0 && !areaId.equals(cityList.get(0).getAreaId())) {
                AlmanacDataStore.deleteLocationCities();
                AlmanacDataStore.saveAreaId(areaId);
                exist = false;
            }
            if (cityList.size() <= 0 || !exist) {
                final AlmanacDbHelper helper = new AlmanacDbHelper();
                final SQLiteDatabase readDatabase = helper.openDatabase("", R.raw.jixiongyj);
                // sqlEscapeString quotes the id, so the where clause compares it as a string
                // literal.
                final Cursor query = helper.query(readDatabase, "region_weather", new String[]{"areaId", "nameCn", "fullNameCn", "cityCn", "fullCityNameCn", "provCn", "nationCn"}, "areaId=" + DatabaseUtils.sqlEscapeString(areaId));
                if (query.moveToNext()) {
                    cityBean = new CityBean();
                    final String id = query.getString(query.getColumnIndex("areaId"));
                    final String nameCn = query.getString(query.getColumnIndex("nameCn"));
                    final String fullNameCn = query.getString(query.getColumnIndex("fullNameCn"));
                    final String cityNameCn = query.getString(query.getColumnIndex("cityCn"));
                    final String fullCityNameCn = query.getString(query.getColumnIndex("fullCityNameCn"));
                    final String provCn = query.getString(query.getColumnIndex("provCn"));
                    final String nationCn = query.getString(query.getColumnIndex("nationCn"));
                    cityBean.setAreaId(id);
                    cityBean.setNameCn(nameCn);
                    cityBean.setFullNameCn(fullNameCn);
                    cityBean.setCityCn(cityNameCn);
                    // The city is marked as location-derived, so deleteLocationCities can find it
                    // when the location changes again.
                    cityBean.setIsLocation(1);
                    cityBean.setFullCityNameCn(fullCityNameCn);
                    cityBean.setProvCn(provCn);
                    cityBean.setNationCn(nationCn);
                }
                // The cursor and the database are closed before the city is saved, whether or not
                // a row was found.
                query.close();
                readDatabase.close();
                if (cityBean != null) {
                    cityBean.setIsDefault(1);
                    AlmanacDataStore.addCity(cityBean);
                }
            }
            return cityBean;
        }

        @Override
        public Object doInBackground(Object areaId) {
            // A null argument falls back to the id given to the constructor.
            return loadCity(areaId != null ? (String) areaId : this.areaId);
        }

        public void deliver(CityBean cityBean) {
            // presenter.view is used directly here; the caller in setLocatedArea checks it for
            // null first.
            this.presenter.view.showDefaultCity(cityBean, this.areaId);
        }

        @Override
        public void onPostExecute(Object cityBean) {
            deliver((CityBean) cityBean);
        }
    }
}
