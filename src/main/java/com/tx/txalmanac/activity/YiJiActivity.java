/*
 * A lucky-day search page that scans SEARCH_DAYS days starting from today. It keeps each day
 * DayFacts reports as suitable (yj 0) or unsuitable (yj 1) for the keyword. The keyword is first
 * turned into the almanac term. Matching days and their solar and lunar labels go into two
 * parallel lists that back the list view. Tapping a row returns that day's date as strings.
 */
package com.tx.txalmanac.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.wnl.manac.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 吉日查询结果：从今天起半年内宜（yj=0）或忌（yj=1）某事的日子。
 * 点击某天返回year、month、day（字符串，月份从1开始）。
 */
public class YiJiActivity extends BaseActivity {

    /**
     * 常用说法与黄历用词的对应
     */
    static String toAlmanacWord(String keyword) {
        // Only these three everyday words are mapped. Any other keyword, including one that is
        // already an almanac term, is passed on unchanged.
        if ("搬家".equals(keyword)) {
            return "移徙";
        }
        if ("结婚".equals(keyword)) {
            return "嫁娶";
        }
        if ("开业".equals(keyword)) {
            return "开市";
        }
        return keyword;
    }

    static final int SEARCH_DAYS = 180;

    private String keyword;
    private int yj;
    private final List<Calendar> days = new ArrayList<>();
    private final List<String> rows = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_yi_ji;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        keyword = getIntent().getStringExtra("keyword");
        // yj defaults to 0. Any non-zero value is treated as "忌", both in the title and in the
        // match test.
        yj = getIntent().getIntExtra("yj", 0);
        if (TextUtils.isEmpty(keyword)) {
            keyword = "嫁娶";
        }
    }

    @Override
    public void initView() {
        if (mTvTitle != null) {
            mTvTitle.setText((yj == 0 ? "宜" : "忌") + keyword);
        }
        TextView tvHint = (TextView) findViewById(R.id.tv_yiji_hint);
        ListView listView = (ListView) findViewById(R.id.listView_yiji);
        search();
        tvHint.setText("近半年" + (yj == 0 ? "宜" : "忌") + keyword + "的日子共" + days.size() + "天");
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Calendar day = days.get(position);
                Intent data = new Intent();
                data.putExtra("year", String.valueOf(day.get(Calendar.YEAR)));
                // Calendar.MONTH starts at 0, so a March day has MONTH 2 and is returned as "3".
                data.putExtra("month", String.valueOf(day.get(Calendar.MONTH) + 1));
                data.putExtra("day", String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    private void search() {
        String word = toAlmanacWord(keyword);
        Calendar day = Calendar.getInstance();
        for (int i = 0; i < SEARCH_DAYS; i++) {
            // Today counts as the first of the 180 days checked.
            if (DayFacts.matches(day, word, yj == 0)) {
                // The date is copied because day is moved forward in place on each pass. Adding
                // day itself would leave every entry pointing at the last date.
                Calendar found = (Calendar) day.clone();
                days.add(found);
                rows.add(DayFacts.solarText(found) + "\n" + DayFacts.lunarText(found));
            }
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
    }
}
