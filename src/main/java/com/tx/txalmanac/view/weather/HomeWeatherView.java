/*
 * Shows the default city's name, weather and temperature as text and opens the weather screen on
 * tap. On attach it registers for events, attaches itself to the location presenter, shows the
 * stored default city and starts one location lookup; detach undoes each of these. Each shown city
 * first displays its stored weather, then requests fresh observed weather, stores it and updates
 * the text if that city is still the default. A location fix is sent to the server for an area id,
 * which goes to the presenter, whose showDefaultCity callback rereads the store.
 */
package com.tx.txalmanac.view.weather;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.dh.commonlibrary.net.ResponseCallback;
import com.google.gson.Gson;
import com.tx.txalmanac.activity.WeatherActivity;
import com.tx.txalmanac.bean.CityBean;
import com.tx.txalmanac.bean.WeatherMain;
import com.tx.txalmanac.bean.weather.WeatherObserveData;
import com.tx.txalmanac.net.AlarmApi;
import com.tx.txalmanac.presenter.LocationPresenter;
import com.tx.txalmanac.presenter.LocationView;
import com.tx.txalmanac.utils.AlmanacDataStore;
import com.tx.txalmanac.utils.BaseFunc;
import com.tx.txalmanac.utils.DelayedLoader;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import rx.Subscription;

/**
 * 首页头部左侧的天气：默认城市与其天气、温度；点一下打开天气页（WeatherActivity）。
 * 天气页换了默认城市时（WeatherMain 事件）跟着换。
 * 出现时定位一次：设备位置（LocationManager）→ 服务器按经纬度给出地区 id → LocationPresenter 把它设为默认城市。
 */
public class HomeWeatherView extends TextView implements LocationView {

    /**
     * Lives as long as the view; it is attached on window attach and detached on detach, so its
     * callbacks arrive only while the view is shown.
     */
    private final LocationPresenter locationPresenter = new LocationPresenter();
    /**
     * Non-null while a location lookup is active; locate checks it to avoid a second lookup, and
     * detach uses it to end the current one.
     */
    private DelayedLoader locator;
    /**
     * The latest weather request, cancelled when a new city is shown or the view detaches.
     */
    private Subscription request;

    public HomeWeatherView(Context context) {
        this(context, null);
    }

    public HomeWeatherView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getContext().startActivity(new Intent(getContext(), WeatherActivity.class));
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Skips the event bus, storage and network in the layout editor preview.
        if (isInEditMode()) {
            return;
        }
        // EventBus rejects a second registration of the same subscriber, so the check guards
        // against that on a repeated attach.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Attached before locate, so a result from the lookup can reach showDefaultCity.
        locationPresenter.attachView(this);
        showCity(AlmanacDataStore.getDefaultCity());
        locate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
        locationPresenter.detachView();
        // Stopped, destroyed and cleared, so the next attach starts a fresh lookup.
        if (locator != null) {
            locator.stop();
            locator.destroy();
            locator = null;
        }
        if (request != null) {
            request.unsubscribe();
        }
    }

    private void locate() {
        // Only one lookup runs per attach; showing a city again does not restart it.
        if (locator != null) {
            return;
        }
        locator = new DelayedLoader(true, true, new BaseFunc<Location>() {
            @Override
            public void call(Location location) {
                // Without a location fix nothing is sent, and the displayed city stays.
                if (location == null) {
                    return;
                }
                AlarmApi.getAreaByLocation(location.getLongitude(), location.getLatitude(), new ResponseCallback<String>() {
                    @Override
                    public void onSuccess(String data) {
                        String areaId = data;
                        try {
                            // The reply may be JSON with an areaId field or a bare id; on a parse
                            // failure, or with the field missing, the whole reply is used as the
                            // id.
                            areaId = new JSONObject(data).optString("areaId", data);
                        } catch (Exception ignored) {
                        }
                        locationPresenter.setLocatedArea(areaId);
                    }

                    @Override
                    public void onError(int code, String msg) {
                    }
                });
            }
        });
        locator.start();
    }

    /** 定位所得的城市成了默认城市（city 为 null 表示它本来就在最前，默认城市不变） */
    @Override
    public void showDefaultCity(CityBean city, String areaId) {
        // Rereads the store instead of using the argument, which can be null when the default did
        // not change.
        showCity(AlmanacDataStore.getDefaultCity());
    }

    private void showCity(final CityBean city) {
        // With no default city stored, a generic label is shown and no request is made.
        if (city == null) {
            setText("天气");
            return;
        }
        // Stored weather is shown at once; the short name is used unless it is empty, in which
        // case the full name is used.
        show(TextUtils.isEmpty(city.getNameCn()) ? city.getFullNameCn() : city.getNameCn(), city.getWeather(),
                city.getTemperature());
        // Cancels any earlier request, so only the latest city's reply is handled.
        if (request != null) {
            request.unsubscribe();
        }
        request = AlarmApi.getWeather(city.getAreaId(), "observe", new ResponseCallback<String>() {
            @Override
            public void onSuccess(String data) {
                WeatherObserveData observe = null;
                try {
                    observe = new Gson().fromJson(data, WeatherObserveData.class);
                } catch (Exception ignored) {
                }
                // Unparseable replies, or replies without weather info, leave both the storage and
                // the text unchanged.
                if (observe == null || observe.getWeatherInfo() == null) {
                    return;
                }
                // The raw reply and the city's weather fields are stored first, so the store holds
                // the update even when the text is not changed.
                AlmanacDataStore.saveObserveData(city.getAreaId(), data);
                AlmanacDataStore.updateCityWeather(city.getAreaId(), observe.getWeatherInfo().getWeather(),
                        observe.getWeatherInfo().getTemperature());
                CityBean current = AlmanacDataStore.getDefaultCity();
                // The default may have changed while the request was pending; only a reply for the
                // current default city updates the text.
                if (current != null && city.getAreaId().equals(current.getAreaId())) {
                    show(TextUtils.isEmpty(city.getNameCn()) ? city.getFullNameCn() : city.getNameCn(),
                            observe.getWeatherInfo().getWeather(), observe.getWeatherInfo().getTemperature());
                }
            }

            @Override
            public void onError(int code, String msg) {
            }
        });
    }

    private void show(String city, String weather, String temperature) {
        // Example: "name", "sunny" and "25" become "name sunny 25°"; an empty weather or
        // temperature part is left out along with its space, and a null name becomes empty.
        StringBuilder sb = new StringBuilder(city == null ? "" : city);
        if (!TextUtils.isEmpty(weather)) {
            sb.append(" ").append(weather);
        }
        if (!TextUtils.isEmpty(temperature)) {
            sb.append(" ").append(temperature).append("°");
        }
        setText(sb.toString());
    }

    /** 天气页设了默认城市 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDefaultCityChanged(WeatherMain weatherMain) {
        CityBean city = AlmanacDataStore.getDefaultCity();
        // When the store has a default city the event payload is not used; otherwise the event's
        // city and temperature are shown without weather.
        if (city != null) {
            showCity(city);
        } else {
            show(weatherMain.getCity(), null, weatherMain.getTemperature());
        }
    }
}
