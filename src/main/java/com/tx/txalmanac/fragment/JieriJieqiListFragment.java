/*
 * Lists the current year's dates as text rows for one tab; the title argument selects solar terms
 * when it contains 节气 and festivals otherwise. Both lists walk each day from 1 January while the
 * year is unchanged, using the lunar library's Solar and Lunar types. They add one 'name
 * yyyy-mm-dd' row per hit, so the rows come out in date order.
 */
package com.tx.txalmanac.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.nlf.calendar.Lunar;
import com.nlf.calendar.Solar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 节日节气页中的一页：标题含“节气”时列出今年二十四节气的日期，否则列出今年的公历、农历节日。
 */
public class JieriJieqiListFragment extends Fragment {

    public static JieriJieqiListFragment newInstance(String title) {
        JieriJieqiListFragment fragment = new JieriJieqiListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // A missing argument or title gives an empty string, which selects the festival list.
        String title = getArguments() == null ? "" : getArguments().getString("title", "");
        int year = Calendar.getInstance().get(Calendar.YEAR);
        List<String> rows = title.contains("节气") ? solarTerms(year) : festivals(year);
        ListView listView = new ListView(getActivity());
        listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, rows));
        return listView;
    }

    /** 这一年公历里的二十四节气（逐日看 cn.6tail:lunar 的节气，年末的冬至也在内）。 */
    static List<String> solarTerms(int year) {
        List<String> rows = new ArrayList<>();
        Solar day = Solar.fromYmd(year, 1, 1);
        while (day.getYear() == year) {
            String name = day.getLunar().getJieQi();
            // A day that is not a solar term gives a null or empty name and adds no row.
            if (name != null && name.length() > 0) {
                rows.add(name + "    " + day.toYmd());
            }
            day = day.next(1);
        }
        return rows;
    }

    static List<String> festivals(int year) {
        List<String> rows = new ArrayList<>();
        Solar day = Solar.fromYmd(year, 1, 1);
        while (day.getYear() == year) {
            // Copied into a new list so adding the lunar festivals leaves the list returned by
            // Solar untouched. A day's solar festivals come before its lunar ones, and a day with
            // several festivals gets one row for each.
            List<String> names = new ArrayList<>(day.getFestivals());
            names.addAll(day.getLunar().getFestivals());
            for (String name : names) {
                rows.add(name + "    " + day.toYmd());
            }
            day = day.next(1);
        }
        return rows;
    }
}
