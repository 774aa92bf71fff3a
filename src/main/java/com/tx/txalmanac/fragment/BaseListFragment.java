/*
 * Builds the weather page's city side list entirely in code. onCreateView lays out a scrolling row
 * area above a fixed add button. reload reads the stored cities into cities and rebuilds every row
 * through refreshRows. Each row action writes to AlmanacDataStore first, then tells the hosting
 * WeatherActivity when the host is one, and finally reloads. selectedPosition is only an index
 * into cities; select, selectPosition, updateCity and remove keep it in step.
 */
package com.tx.txalmanac.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tx.txalmanac.activity.AddAddressActivity;
import com.tx.txalmanac.activity.WeatherActivity;
import com.tx.txalmanac.bean.CityBean;
import com.tx.txalmanac.utils.AlmanacDataStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 天气页侧滑菜单中的城市列表（存储的城市，定位城市在最前并带定位标记）。
 * 每行：城市名与最近一次的天气、温度，点一下切换到该城市；“设为默认”使其成为默认城市（首页跟随）；
 * “删除”从存储中删去并移除其页面。列表下方“添加城市”打开 AddAddressActivity（结果回到天气页，请求码 14）。
 */
public class BaseListFragment extends Fragment {

    /**
     * Used with the activity's startActivityForResult, so the result with this code is delivered
     * to the host activity, not to this fragment.
     */
    public static final int REQUEST_ADD_CITY = 14;
    public static final String LOCATION_MARK = "[定位] ";

    private LinearLayout listLayout;
    /**
     * Mirror of the stored cities that every reload clears and refills; row positions index into
     * it.
     */
    private final List<CityBean> cities = new ArrayList<>();
    /**
     * Weather text keyed by areaId, filled by updateWeather; entries stay across reloads and take
     * precedence over the weather stored with the city.
     */
    private final Map<String, String> weatherMap = new HashMap<>();
    /**
     * Index of the highlighted row; it becomes -1 when select gets a city that is not in the
     * current list, and then no row shows the dot.
     */
    private int selectedPosition = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        ScrollView scrollView = new ScrollView(getActivity());
        listLayout = new LinearLayout(getActivity());
        listLayout.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(listLayout);
        // Height 0 with weight 1 gives the scroll area all the space left over by the 48dp add
        // button below it.
        root.addView(scrollView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        TextView add = text("添加城市", 15);
        add.setGravity(Gravity.CENTER);
        add.setBackgroundColor(Color.parseColor("#2F5F8F"));
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    // Started from the activity rather than the fragment, which is why the result
                    // is delivered to the activity.
                    getActivity().startActivityForResult(new Intent(getActivity(), AddAddressActivity.class),
                            REQUEST_ADD_CITY);
                }
            }
        });
        root.addView(add, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));
        // listLayout already exists at this point, so this reload draws the rows; earlier calls
        // return from refreshRows without drawing.
        reload();
        return root;
    }

    /**
     * Null when the fragment is detached or hosted elsewhere; callers then skip the host update
     * and still refresh their own list.
     */
    private WeatherActivity weatherActivity() {
        return getActivity() instanceof WeatherActivity ? (WeatherActivity) getActivity() : null;
    }

    /**
     * 从数据库重新读取城市
     */
    private void reload() {
        cities.clear();
        List<CityBean> saved = AlmanacDataStore.getCities();
        if (saved != null) {
            cities.addAll(saved);
        }
        refreshRows();
    }

    private void refreshRows() {
        // updateWeather or other calls may arrive before onCreateView; the data is still updated
        // and the rows are drawn later.
        if (listLayout == null) {
            return;
        }
        listLayout.removeAllViews();
        for (int i = 0; i < cities.size(); i++) {
            final CityBean city = cities.get(i);
            LinearLayout row = new LinearLayout(getActivity());
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            StringBuilder sb = new StringBuilder();
            if (i == selectedPosition) {
                sb.append("● ");
            }
            if (city.isLocation()) {
                sb.append(LOCATION_MARK);
            }
            sb.append(city.getNameCn());
            if (city.isDefault()) {
                sb.append("（默认）");
            }
            // Example: a pushed entry of '晴 25°' wins. Without one, a stored weather of 多云 and a
            // temperature of 18 give '多云 18°', and a stored weather with an empty temperature
            // shows the weather alone.
            String weather = weatherMap.get(city.getAreaId());
            if (TextUtils.isEmpty(weather) && !TextUtils.isEmpty(city.getWeather())) {
                weather = city.getWeather() + (TextUtils.isEmpty(city.getTemperature()) ? "" : " " + city.getTemperature() + "°");
            }
            if (!TextUtils.isEmpty(weather)) {
                sb.append("  ").append(weather);
            }
            TextView name = text(sb.toString(), 15);
            name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(city);
                }
            });
            row.addView(name, new LinearLayout.LayoutParams(0, dp(48), 1));
            TextView makeDefault = text("设为默认", 13);
            makeDefault.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    makeDefault(city);
                }
            });
            row.addView(makeDefault, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp(48)));
            TextView remove = text("删除", 13);
            remove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    remove(city);
                }
            });
            row.addView(remove, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp(48)));
            listLayout.addView(row);
        }
    }

    /** 切换到该城市的页面 */
    public void select(CityBean city) {
        selectedPosition = cities.indexOf(city);
        if (weatherActivity() != null) {
            weatherActivity().selectCity(city);
        }
        refreshRows();
    }

    /** 设为默认城市：存下来，并通知天气页（它发出 WeatherMain，首页跟随） */
    public void makeDefault(CityBean city) {
        AlmanacDataStore.setDefaultCity(city);
        if (weatherActivity() != null) {
            weatherActivity().setDefaultCity(city);
        }
        // Reloading from storage moves the default marker to the new city in the rebuilt rows.
        reload();
    }

    /** 删除城市及其天气缓存；删的是默认城市时，第一个城市成为默认 */
    public void remove(CityBean city) {
        AlmanacDataStore.deleteCity(city.getAreaId());
        AlmanacDataStore.deleteWeatherCache(city.getAreaId());
        // The default flag comes from the last load. When it is set, the first remaining stored
        // city becomes default through makeDefault, which also notifies the host and reloads.
        if (city.isDefault()) {
            List<CityBean> rest = AlmanacDataStore.getCities();
            if (!rest.isEmpty()) {
                makeDefault(rest.get(0));
            }
        }
        if (weatherActivity() != null) {
            weatherActivity().removeCity(city);
        }
        // Selection goes back to the first row because the removed row's index may no longer
        // exist.
        selectedPosition = 0;
        reload();
    }

    public void selectPosition(int position) {
        selectedPosition = position;
        refreshRows();
    }

    public void updateWeather(String areaId, String weather, String temperature, String weatherCode) {
        if (areaId == null) {
            return;
        }
        // Example: weather 晴 and temperature 25 give '晴 25°'. A null weather with temperature 25
        // gives ' 25°'. If both are missing the result is empty, and refreshRows then falls back
        // to the stored weather.
        String text = (weather == null ? "" : weather) + (TextUtils.isEmpty(temperature) ? "" : " " + temperature + "°");
        weatherMap.put(areaId, text);
        // 新加的城市在天气取回之前才存下，这里一并重读
        reload();
    }

    /**
     * 城市列表有变化（新增或定位到某城市）时刷新
     */
    public void updateCity(String areaId) {
        reload();
        // Reloads first so a city that was just added is in the list. The first row whose areaId
        // matches is selected; with no match, the previous selectedPosition stays.
        for (int i = 0; i < cities.size(); i++) {
            if (cities.get(i).getAreaId() != null && cities.get(i).getAreaId().equals(areaId)) {
                selectPosition(i);
                return;
            }
        }
    }

    private TextView text(String value, int sp) {
        TextView view = new TextView(getActivity());
        view.setText(value);
        view.setTextSize(sp);
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setPadding(dp(12), 0, dp(12), 0);
        return view;
    }

    private int dp(int value) {
        // Converts dp to pixels and rounds to the nearest value; at density 2.0, 48 gives 96, and
        // at 1.5 it gives 72.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
