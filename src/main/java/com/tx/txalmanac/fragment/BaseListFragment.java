package com.tx.txalmanac.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.tx.txalmanac.activity.WeatherActivity;
import com.tx.txalmanac.bean.CityBean;
import com.tx.txalmanac.utils.AlmanacDataStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 天气页侧滑菜单中的城市列表：点击切换城市，长按设为默认城市。
 * 每行显示城市名和最近一次的天气、温度。
 */
public class BaseListFragment extends Fragment {

    private ListView listView;
    private ArrayAdapter<String> adapter;
    private final List<CityBean> cities = new ArrayList<>();
    private final List<String> rows = new ArrayList<>();
    private final Map<String, String> weatherMap = new HashMap<>();
    private int selectedPosition = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        listView = new ListView(getActivity());
        listView.setBackgroundColor(Color.WHITE);
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, rows);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedPosition = position;
                if (getActivity() instanceof WeatherActivity && position < cities.size()) {
                    ((WeatherActivity) getActivity()).selectCity(cities.get(position));
                }
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (getActivity() instanceof WeatherActivity && position < cities.size()) {
                    ((WeatherActivity) getActivity()).setDefaultCity(cities.get(position));
                    reload();
                    return true;
                }
                return false;
            }
        });
        reload();
        return listView;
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
        rows.clear();
        for (int i = 0; i < cities.size(); i++) {
            CityBean city = cities.get(i);
            StringBuilder sb = new StringBuilder();
            if (i == selectedPosition) {
                sb.append("● ");
            }
            sb.append(city.getNameCn());
            if (city.isDefault()) {
                sb.append("（默认）");
            }
            String weather = weatherMap.get(city.getAreaId());
            if (!TextUtils.isEmpty(weather)) {
                sb.append("  ").append(weather);
            }
            rows.add(sb.toString());
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void selectPosition(int position) {
        selectedPosition = position;
        refreshRows();
    }

    public void updateWeather(String areaId, String weather, String temperature, String weatherCode) {
        if (areaId == null) {
            return;
        }
        String text = (weather == null ? "" : weather) + (TextUtils.isEmpty(temperature) ? "" : " " + temperature + "°");
        weatherMap.put(areaId, text);
        refreshRows();
    }

    /**
     * 城市列表有变化（新增或定位到某城市）时刷新
     */
    public void updateCity(String areaId) {
        reload();
        for (int i = 0; i < cities.size(); i++) {
            if (cities.get(i).getAreaId() != null && cities.get(i).getAreaId().equals(areaId)) {
                selectPosition(i);
                return;
            }
        }
    }
}
