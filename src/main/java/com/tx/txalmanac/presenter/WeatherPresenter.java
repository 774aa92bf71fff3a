/*
 * Fetches live weather by area id and finds cities in the bundled region_weather table, either by
 * name or by an area id that the server returns for coordinates. Database lookups run in
 * background tasks through ThreadUtils and return to deliverCity, which tells the view and stores
 * the city if it is new. Weather replies are cached in AlmanacDataStore together with the city's
 * current weather and temperature. Each request is registered with addSubscription, including the
 * nested city lookup that follows a location reply.
 */
package com.tx.txalmanac.presenter;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dh.commonlibrary.net.ResponseCallback;
import com.dh.commonutilslib.ThreadUtils;
import com.dh.commonutilslib.task.BackgroundTask;
import com.google.gson.Gson;
import com.tx.txalmanac.bean.CityBean;
import com.tx.txalmanac.bean.weather.WeatherObserveData;
import com.tx.txalmanac.net.AlarmApi;
import com.tx.txalmanac.utils.AlmanacDataStore;
import com.tx.txalmanac.utils.AlmanacDbHelper;
import com.wnl.manac.R;

import org.json.JSONObject;


/**
 * 天气：按地区 id 取实况，按城市名或经纬度找城市（城市库 region_weather）。
 */
public class WeatherPresenter extends BasePresenter<WeatherContract.WeatherView> {
    /**
     * Column order is fixed because queryCity reads the values by index 0 to 6 in this order;
     * adding or moving a name needs the same change there.
     */
    private static final String[] COLUMNS = {"areaId", "nameCn", "fullNameCn", "cityCn", "fullCityNameCn", "provCn", "nationCn"};

    public void requestWeather(String areaId, String type) {
        addSubscription(AlarmApi.getWeather(areaId, type, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String data) {
                WeatherObserveData observe = null;
                try {
                    observe = new Gson().fromJson(data, WeatherObserveData.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A reply that arrives after the view detaches is dropped here, before caching, so
                // nothing is stored in that case.
                if (view == null) {
                    return;
                }
                // Stores and shows only replies that have both city info and weather info;
                // anything else, including a parse failure, is reported as code -1.
                if (observe != null && observe.getCityinfo() != null && observe.getWeatherInfo() != null) {
                    // 存下实况（城市页、首页与小部件都读缓存）
                    AlmanacDataStore.saveObserveData(areaId, data);
                    AlmanacDataStore.updateCityWeather(areaId, observe.getWeatherInfo().getWeather(),
                            observe.getWeatherInfo().getTemperature());
                    view.onWeatherLoaded(observe);
                } else {
                    view.onWeatherError(-1, null);
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (view != null) {
                    view.onWeatherError(code, msg);
                }
            }

            @Override
            public void onFinish() {
                if (view != null) {
                    // Called after both success and error, with no delay and no error text.
                    view.onRequestFinished(0, null);
                }
            }
        }));
    }

    /** 定位城市的实况。 */
    public void requestLocationWeather(String areaId, boolean showLoading) {
        if (showLoading && view != null) {
            view.showLoading();
        }
        // Location weather always uses the observe type.
        requestWeather(areaId, "observe");
    }

    /** 按名称在城市库里找城市。 */
    public void searchCity(final String name, final boolean isLocation) {
        addSubscription(ThreadUtils.execute(new BackgroundTask<CityBean, Integer>() {
            @Override
            public CityBean doInBackground(Integer param) {
                // Matches the short name, the full name or the city name, and takes the first row
                // only.
                return queryCity("nameCn=? or fullNameCn=? or cityCn=?", new String[]{name, name, name});
            }

            @Override
            public void onPostExecute(CityBean city) {
                deliverCity(city, isLocation);
            }
        }));
    }

    /** 按经纬度向服务器查地区 id，再从城市库取城市。 */
    public void searchCityByLocation(double longitude, double latitude, final boolean isLocation, boolean refresh,
                                     boolean showLoading) {
        if (showLoading && view != null) {
            view.showLoading();
        }
        addSubscription(AlarmApi.getAreaByLocation(longitude, latitude, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String data) {
                String areaId = data;
                try {
                    // The reply may be a JSON object with an areaId field or a bare id string; if
                    // it is not a JSON object, the whole reply is used.
                    areaId = new JSONObject(data).optString("areaId", data);
                } catch (Exception ignored) {
                }
                final String id = areaId;
                // The city lookup runs as a second subscription once the area id is known.
                addSubscription(ThreadUtils.execute(new BackgroundTask<CityBean, Integer>() {
                    @Override
                    public CityBean doInBackground(Integer param) {
                        return queryCity("areaId=?", new String[]{id});
                    }

                    @Override
                    public void onPostExecute(CityBean city) {
                        deliverCity(city, isLocation);
                    }
                }));
            }

            @Override
            public void onError(int code, String msg) {
                // A server error is reported through onWeatherError; an area id missing from the
                // table instead reaches deliverCity as null and produces code -2.
                if (view != null) {
                    view.onWeatherError(code, msg);
                }
            }
        }));
    }

    private void deliverCity(CityBean city, boolean isLocation) {
        if (view == null) {
            return;
        }
        if (city != null) {
            // 页面先按“新城市”加上一页（它以存储判断是否已有），再存下城市
            boolean stored = AlmanacDataStore.getCitiesByAreaId(city.getAreaId()).size() > 0;
            view.onLocationSelected(city, isLocation);
            if (!stored) {
                // A new located city first clears the stored location cities before it is added; a
                // city that is already stored is not written again.
                if (isLocation) {
                    AlmanacDataStore.deleteLocationCities();
                }
                AlmanacDataStore.addCity(city);
            }
        } else {
            view.onWeatherError(-2, "未找到该城市");
        }
    }

    private static CityBean queryCity(String selection, String[] args) {
        // Opens the bundled database on every call and closes the cursor and the database before
        // returning; both callers run it inside a background task.
        AlmanacDbHelper helper = new AlmanacDbHelper();
        SQLiteDatabase db = helper.openDatabase("jixiongyj.db", R.raw.jixiongyj);
        CityBean city = null;
        // Limit "1" returns only the first matching row; with no match, city stays null.
        Cursor cursor = db.query("region_weather", COLUMNS, selection, args, null, null, null, "1");
        if (cursor.moveToNext()) {
            city = new CityBean();
            city.setAreaId(cursor.getString(0));
            city.setNameCn(cursor.getString(1));
            city.setFullNameCn(cursor.getString(2));
            city.setCityCn(cursor.getString(3));
            city.setFullCityNameCn(cursor.getString(4));
            city.setProvCn(cursor.getString(5));
            city.setNationCn(cursor.getString(6));
        }
        cursor.close();
        db.close();
        return city;
    }
}
