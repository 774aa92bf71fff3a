/*
 * Shows one city's current weather and a seven-day day and night temperature curve, and every view
 * is filled only from the local cache. refresh first paints whatever AlmanacDataStore holds for
 * the city's area id, then starts two requests. Each successful response is written to the store
 * and triggers a full repaint from the store, so the screen is never drawn straight from a
 * response. Tapping either curve, or the seven-day button, hosts a child fragment for the chosen
 * day below the curves, toggled through shownDay. Pending requests are collected and cancelled in
 * onDestroy.
 */
package com.tx.txalmanac.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dh.commonlibrary.net.ResponseCallback;
import com.dh.mysharelib.callback.ShareCallback;
import com.dh.mysharelib.weibo.ShareManager;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.tx.txalmanac.bean.CityBean;
import com.tx.txalmanac.bean.weather.Weather7DayBean;
import com.tx.txalmanac.bean.weather.WeatherCacheData;
import com.tx.txalmanac.bean.weather.WeatherObserveData;
import com.tx.txalmanac.net.AlarmApi;
import com.tx.txalmanac.utils.AlmanacDataStore;
import com.tx.txalmanac.view.weather.WeatherTempView;
import com.wnl.manac.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import rx.Subscription;

/**
 * 一个城市的天气页：实况（温度、天气、风、湿度、空气）与七日温度曲线（白天、夜间）。
 * 先显示缓存，再向服务器取实况和七日预报（按地区 id），取到后存入缓存再显示。
 * 右上角的七日按钮或点曲线上的某一天，在下方打开那一天的预报（SevenDayWeatherFragment）。
 */
public class WeatherFragment extends BaseFragment {

    /**
     * Shared parser for cached JSON. The date format means date fields in the seven-day data are
     * read as yyyy-MM-dd.
     */
    static final Gson GSON = new GsonBuilder().setDateFormat("yyyy-MM-dd").create();

    /**
     * Current city. It is also kept in the arguments bundle, so a recreated fragment restores the
     * latest city in initData.
     */
    private CityBean city;
    TextView mTvCity;
    TextView mTvTemperature;
    TextView mTvWeather;
    TextView mTvWind;
    TextView mTvHumidity;
    TextView mTvAir;
    TextView mTvUpdateTime;
    TextView mTvDays;
    WeatherTempView mDayCurve;
    WeatherTempView mNightCurve;
    View mSevenDayContainer;
    /**
     * Observation parsed by the last showCache, or null when there is none. share reads it.
     */
    private WeatherObserveData observeData;
    /**
     * Seven-day entries in cached order. showDay indexes it with the positions the curves report.
     */
    private final List<Weather7DayBean> sevenDays = new ArrayList<>();
    /**
     * Index of the day shown below the curves, or -1 when none is shown.
     */
    private int shownDay = -1;
    /**
     * Every request started by load. Each refresh adds two, and all of them are cancelled in
     * onDestroy.
     */
    private final List<Subscription> requests = new ArrayList<>();

    /**
     * Stores the city under cityBean, the same key that initData and setCity use.
     */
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
        // Reads the argument only when no city is set yet, so a city already given through setCity
        // is kept.
        if (city == null && getArguments() != null) {
            city = (CityBean) getArguments().getSerializable("cityBean");
        }
    }

    @Override
    public void initView(View view) {
        mTvCity = (TextView) view.findViewById(R.id.tv_weather_city_name);
        mTvTemperature = (TextView) view.findViewById(R.id.tv_weather_temperature);
        mTvWeather = (TextView) view.findViewById(R.id.tv_weather_desc);
        mTvWind = (TextView) view.findViewById(R.id.tv_weather_wind);
        mTvHumidity = (TextView) view.findViewById(R.id.tv_weather_humidity);
        mTvAir = (TextView) view.findViewById(R.id.tv_weather_air);
        mTvUpdateTime = (TextView) view.findViewById(R.id.tv_weather_update);
        mTvDays = (TextView) view.findViewById(R.id.tv_weather_days);
        mDayCurve = (WeatherTempView) view.findViewById(R.id.weatherTempView_day);
        mNightCurve = (WeatherTempView) view.findViewById(R.id.weatherTempView_night);
        mSevenDayContainer = view.findViewById(R.id.layout_sevenday_container);
        // One listener serves both curves, so tapping a day on either curve opens the same entry.
        ShareCallback<Integer> dayClick = new ShareCallback<Integer>() {
            @Override
            public void onItemClick(Integer position) {
                showDay(position);
            }
        };
        mDayCurve.setOnItemClickListener(dayClick);
        mNightCurve.setOnItemClickListener(dayClick);
        // Runs last because refresh returns early until mTvCity is bound.
        refresh(false);
    }

    public CityBean getCity() {
        return city;
    }

    public void setCity(CityBean city) {
        this.city = city;
        // Writing the city back to the arguments keeps it across recreation. The refresh below
        // repaints only if the view already exists.
        if (getArguments() != null) {
            getArguments().putSerializable("cityBean", city);
        }
        refresh(false);
    }

    /**
     * 先显示缓存，再向服务器取实况与七日预报。
     */
    public void refresh(boolean showLoading) {
        // Before initView, or with no city, nothing is drawn. initView calls refresh again once
        // the views exist.
        if (mTvCity == null || city == null) {
            return;
        }
        // Uses the full Chinese name when it is present, otherwise the short name.
        mTvCity.setText(TextUtils.isEmpty(city.getFullNameCn()) ? city.getNameCn() : city.getFullNameCn());
        // Cached data is painted first, so the screen is filled before the network answers.
        showCache();
        load("observe");
        load("forecast");
    }

    /**
     * Fetches one data type and saves the raw response text under the area id captured at call
     * time, then repaints from the store. Any type other than observe is saved as seven-day data.
     */
    private void load(final String type) {
        final String areaId = city.getAreaId();
        requests.add(AlarmApi.getWeather(areaId, type, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String data) {
                // An empty response leaves both the cache and the screen unchanged.
                if (TextUtils.isEmpty(data)) {
                    return;
                }
                if ("observe".equals(type)) {
                    AlmanacDataStore.saveObserveData(areaId, data);
                } else {
                    AlmanacDataStore.saveSevenDayData(areaId, data);
                }
                // The city may have changed through setCity while the request was out. The data is
                // saved either way, but the repaint happens only if the captured area id still
                // matches and the view is attached. This keeps an old response from drawing over
                // another city's screen.
                if (city != null && areaId.equals(city.getAreaId()) && mTvCity != null && isAdded()) {
                    showCache();
                }
            }

            // Errors are ignored, so whatever the cache showed stays on screen.
            @Override
            public void onError(int code, String msg) {
            }
        }));
    }

    /**
     * Rebuilds observeData and sevenDays from the first cached entry for the current area, then
     * redraws every weather field. No other method fills these views.
     */
    private void showCache() {
        // Cleared first, so a city with no cache shows placeholders instead of the previous city's
        // data.
        observeData = null;
        sevenDays.clear();
        List<WeatherCacheData> caches = AlmanacDataStore.getWeatherCache(city.getAreaId());
        mTvUpdateTime.setText("");
        if (caches != null && !caches.isEmpty()) {
            WeatherCacheData cache = caches.get(0);
            // One try wraps both parses. If the observation parses and the seven-day text then
            // fails, the observation is kept and sevenDays stays empty.
            try {
                if (!TextUtils.isEmpty(cache.getObserveData())) {
                    observeData = GSON.fromJson(cache.getObserveData(), WeatherObserveData.class);
                }
                if (!TextUtils.isEmpty(cache.getSevenDayData())) {
                    List<Weather7DayBean> days = GSON.fromJson(cache.getSevenDayData(),
                            new TypeToken<List<Weather7DayBean>>() {
                            }.getType());
                    if (days != null) {
                        sevenDays.addAll(days);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A time of zero or less leaves the label blank. Otherwise a timestamp at 08:05 local
            // time shows as 08:05 更新.
            if (cache.getUpdateObserveTime() > 0) {
                mTvUpdateTime.setText(new SimpleDateFormat("HH:mm", Locale.CHINA)
                        .format(new Date(cache.getUpdateObserveTime())) + " 更新");
            }
        }
        WeatherObserveData.WeatherInfo info = observeData == null ? null : observeData.getWeatherInfo();
        if (info != null) {
            mTvTemperature.setText(info.getTemperature() + "°");
            mTvWeather.setText(info.getWeather());
            // join drops empty parts, so a missing wind power shows only the direction.
            mTvWind.setText(join(info.getWind_direction(), info.getWind_power()));
            mTvHumidity.setText(TextUtils.isEmpty(info.getHumidity()) ? "" : "湿度 " + info.getHumidity());
            // With quality 良 and aqi 65 the label reads 空气 良 65. With no quality the label is
            // empty even when aqi exists.
            mTvAir.setText(TextUtils.isEmpty(info.getQuality()) ? "" : "空气 " + join(info.getQuality(), info.getAqi()));
        } else {
            // With no parsed observation, the temperature gets a placeholder and the description a
            // message, and the other labels are cleared.
            mTvTemperature.setText("--");
            mTvWeather.setText("暂无天气数据");
            mTvWind.setText("");
            mTvHumidity.setText("");
            mTvAir.setText("");
        }
        showSevenDays();
    }

    /**
     * With fewer than seven entries, both curves are hidden with INVISIBLE, which keeps their
     * layout space, and the date row is cleared. Entries beyond the seventh are never drawn.
     */
    private void showSevenDays() {
        // 曲线按七列画，只取前七天
        if (sevenDays.size() < 7) {
            mTvDays.setText("");
            mDayCurve.setVisibility(View.INVISIBLE);
            mNightCurve.setVisibility(View.INVISIBLE);
            return;
        }
        // Copied out of the subList view, so later changes to sevenDays cannot reach it.
        List<Weather7DayBean> days = new ArrayList<>(sevenDays.subList(0, 7));
        StringBuilder sb = new StringBuilder();
        Calendar calendar = Calendar.getInstance();
        for (Weather7DayBean day : days) {
            if (sb.length() > 0) {
                sb.append("  ");
            }
            // Calendar.MONTH is zero-based, so month index 2 becomes 3 and the fifth of that month
            // shows as 3/5. The day's weather title follows with no space, and days are separated
            // by two spaces. A null date adds only the title.
            if (day.getDate() != null) {
                calendar.setTime(day.getDate());
                sb.append(calendar.get(Calendar.MONTH) + 1).append("/").append(calendar.get(Calendar.DATE));
            }
            sb.append(day.getWeather_title_day());
        }
        mTvDays.setText(sb.toString());
        // setData 会就地排序传入的列表，每条曲线各给一份
        mDayCurve.setData(new ArrayList<>(days), true);
        mNightCurve.setData(new ArrayList<>(days), false);
        mDayCurve.setVisibility(View.VISIBLE);
        mNightCurve.setVisibility(View.VISIBLE);
    }

    /**
     * Joins two optional parts with one space and skips empty or null ones. (北风, 3级) gives 北风 3级,
     * (null, 3级) gives 3级, and two empty parts give an empty string.
     */
    private static String join(String a, String b) {
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(a)) {
            sb.append(a);
        }
        if (!TextUtils.isEmpty(b)) {
            if (sb.length() > 0) {
                sb.append(" ");
            }
            sb.append(b);
        }
        return sb.toString();
    }

    /** 在下方显示七日中的一天；再点同一天收起。 */
    public void showDay(int position) {
        // Out-of-range positions, including any tap while sevenDays is empty, and calls after
        // detach are ignored.
        if (position < 0 || position >= sevenDays.size() || !isAdded()) {
            return;
        }
        // Tapping the same day while its panel is open collapses the panel and resets shownDay
        // instead of rebuilding it.
        if (position == shownDay && mSevenDayContainer.getVisibility() == View.VISIBLE) {
            mSevenDayContainer.setVisibility(View.GONE);
            shownDay = -1;
            return;
        }
        shownDay = position;
        // A new child fragment is created on every open and receives its day entry through the
        // weather argument.
        SevenDayWeatherFragment fragment = new SevenDayWeatherFragment();
        Bundle args = new Bundle();
        args.putSerializable("weather", sevenDays.get(position));
        fragment.setArguments(args);
        mSevenDayContainer.setVisibility(View.VISIBLE);
        // commitNowAllowingStateLoss applies the replace at once and does not throw if the state
        // has already been saved.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.layout_sevenday_container, fragment)
                .commitNowAllowingStateLoss();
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
        // The subtitle is the weather plus the temperature, so 晴 and 25 give 晴 25°. Without a
        // parsed observation the subtitle is empty.
        String text = observeData != null && observeData.getWeatherInfo() != null
                ? observeData.getWeatherInfo().getWeather() + " " + observeData.getWeatherInfo().getTemperature() + "°"
                : "";
        shareManager.setShareTitle(address + "天气");
        shareManager.setShareSubtitle(text);
        shareManager.show();
    }

    public void onClick(View view) {
        // With a day open, passing shownDay makes showDay collapse it. Otherwise day 0 opens.
        if (view.getId() == R.id.iv_7day) {
            // 七日按钮：打开（或收起）今天的那一天
            showDay(shownDay >= 0 ? shownDay : 0);
        }
    }

    @Override
    public void onDestroy() {
        // Cancelling pending requests keeps late responses from saving or repainting after the
        // fragment is destroyed.
        for (Subscription subscription : requests) {
            if (subscription != null && !subscription.isUnsubscribed()) {
                subscription.unsubscribe();
            }
        }
        requests.clear();
        super.onDestroy();
    }
}
