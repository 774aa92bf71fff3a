/*
 * Generic in T so the city list can hand its own city type to setDefaultCity; loadWeather takes a
 * WeatherGeo plus three flags.
 */
package com.tx.txalmanac.callback;

import com.tx.txalmanac.bean.weather.WeatherGeo;

/** 天气城市列表与天气页之间的回调。 */
public interface CityListCallback<T> {
    void loadWeather(WeatherGeo weatherGeo, boolean isLocation, boolean immediate, boolean showLoading);

    void setDefaultCity(T city);

    void onHeaderColorChanged(int color);

    void onRefresh();

    void onRefreshDone();
}
