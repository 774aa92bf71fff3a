package com.tx.txalmanac.fragment;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dh.mysharelib.weibo.ShareManager;
import com.google.gson.Gson;
import com.tx.txalmanac.bean.CityBean;
import com.tx.txalmanac.bean.weather.WeatherCacheData;
import com.tx.txalmanac.bean.weather.WeatherObserveData;
import com.tx.txalmanac.utils.AlmanacDataStore;
import com.wnl.manac.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 一个城市的天气页：显示缓存的实况天气（天气、温度、更新时间），右上角查看七日预报，可分享。
 */
public class WeatherFragment extends BaseFragment {

    private CityBean city;
    TextView mTvCity;
    TextView mTvTemperature;
    TextView mTvWeather;
    TextView mTvUpdateTime;
    private WeatherObserveData observeData;
    private String sevenDayData;

    public static WeatherFragment newInstance(CityBean city) {
        WeatherFragment fragment = new WeatherFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("cityBean", city);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_weather;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        if (city == null && getArguments() != null) {
            city = (CityBean) getArguments().getSerializable("cityBean");
        }
    }

    @Override
    public void initView(View view) {
        mTvCity = (TextView) view.findViewById(R.id.tv_weather_city_name);
        mTvTemperature = (TextView) view.findViewById(R.id.tv_weather_temperature);
        mTvWeather = (TextView) view.findViewById(R.id.tv_weather_desc);
        mTvUpdateTime = (TextView) view.findViewById(R.id.tv_weather_update);
        refresh(false);
    }

    public void setCity(CityBean city) {
        this.city = city;
        refresh(false);
    }

    /**
     * 从缓存读取并显示该城市的天气
     */
    public void refresh(boolean showLoading) {
        if (mTvCity == null || city == null) {
            return;
        }
        mTvCity.setText(TextUtils.isEmpty(city.getFullNameCn()) ? city.getNameCn() : city.getFullNameCn());
        observeData = null;
        sevenDayData = null;
        List<WeatherCacheData> caches = AlmanacDataStore.getWeatherCache(city.getAreaId());
        if (caches != null && !caches.isEmpty()) {
            WeatherCacheData cache = caches.get(0);
            sevenDayData = cache.getSevenDayData();
            if (!TextUtils.isEmpty(cache.getObserveData())) {
                try {
                    observeData = new Gson().fromJson(cache.getObserveData(), WeatherObserveData.class);
                } catch (Exception e) {
                    observeData = null;
                }
            }
            if (cache.getUpdateObserveTime() > 0) {
                mTvUpdateTime.setText(new SimpleDateFormat("HH:mm", Locale.CHINA)
                        .format(new Date(cache.getUpdateObserveTime())) + " 更新");
            }
        }
        if (observeData != null && observeData.getWeatherInfo() != null) {
            mTvTemperature.setText(observeData.getWeatherInfo().getTemperature() + "°");
            mTvWeather.setText(observeData.getWeatherInfo().getWeather());
        } else {
            mTvTemperature.setText("--");
            mTvWeather.setText("暂无天气数据");
        }
    }

    /**
     * 头部颜色，未知时为-1
     */
    public int getHeaderColor() {
        return -1;
    }

    public void share(ShareManager shareManager, String address) {
        if (shareManager == null) {
            return;
        }
        String text = observeData != null && observeData.getWeatherInfo() != null
                ? observeData.getWeatherInfo().getWeather() + " " + observeData.getWeatherInfo().getTemperature() + "°"
                : "";
        shareManager.setShareTitle(address + "天气");
        shareManager.setShareSubtitle(text);
        shareManager.show();
    }

    public void onClick(View view) {
        if (view.getId() == R.id.iv_7day) {
            new AlertDialog.Builder(getActivity())
                    .setTitle("七日预报")
                    .setMessage(TextUtils.isEmpty(sevenDayData) ? "暂无七日预报" : sevenDayData)
                    .setPositiveButton("确定", null)
                    .show();
        }
    }
}
