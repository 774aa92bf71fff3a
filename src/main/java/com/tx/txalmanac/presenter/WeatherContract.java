/*
 * Defines the callbacks of the multi-city weather page. WeatherPresenter sends onRequestFinished
 * with delay 0 and a null error after each weather request, and reports code -2 when no city
 * matched.
 */
package com.tx.txalmanac.presenter;

import com.dh.commonlibrary.mvp.BaseView;
import com.tx.txalmanac.bean.CityBean;
import com.tx.txalmanac.bean.weather.WeatherObserveData;

/** 多城市天气页。 */
public interface WeatherContract {
    interface WeatherView extends BaseView {
        void onRequestFinished(int delayTime, String error);

        void onWeatherLoaded(WeatherObserveData data);

        /** code -1 表示一般失败。 */
        void onWeatherError(int code, String msg);

        /** 按名称或定位找到了城市；isLocation 表示定位城市。 */
        void onLocationSelected(CityBean city, boolean isLocation);

        void onCityAdded(CityBean city, boolean isLocation);
    }
}
