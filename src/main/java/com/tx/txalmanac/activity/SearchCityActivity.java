package com.tx.txalmanac.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tx.txalmanac.bean.AddressBean;
import com.wnl.manac.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市搜索：输入城市名，从常用城市中筛选或直接使用输入的名字。
 * 结果同时以address_bean（地址选择页读取）和city/position（天气页按名字搜索）返回。
 */
public class SearchCityActivity extends BaseActivity {

    static final String[] CITIES = {"北京", "上海", "广州", "深圳", "天津", "重庆", "杭州", "南京", "苏州", "武汉",
            "成都", "西安", "长沙", "郑州", "济南", "青岛", "沈阳", "大连", "哈尔滨", "长春", "石家庄", "太原",
            "合肥", "福州", "厦门", "南昌", "昆明", "贵阳", "南宁", "海口", "兰州", "西宁", "银川", "乌鲁木齐",
            "拉萨", "呼和浩特", "宁波", "无锡", "佛山", "东莞"};

    private final List<String> results = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private EditText mEtSearch;

    @Override
    public int getLayoutId() {
        return R.layout.activity_search_city;
    }

    @Override
    public void initView() {
        if (mTvTitle != null) {
            mTvTitle.setText("搜索城市");
        }
        mEtSearch = (EditText) findViewById(R.id.et_search_city);
        TextView tvSearch = (TextView) findViewById(R.id.tv_search_city);
        ListView listView = (ListView) findViewById(R.id.listView_search_city);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, results);
        listView.setAdapter(adapter);
        filter("");
        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                filter(s.toString().trim());
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                returnCity(results.get(position));
            }
        });
        tvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = mEtSearch.getText().toString().trim();
                if (!TextUtils.isEmpty(name)) {
                    returnCity(name);
                }
            }
        });
    }

    void filter(String text) {
        results.clear();
        for (String city : CITIES) {
            if (TextUtils.isEmpty(text) || city.contains(text)) {
                results.add(city);
            }
        }
        adapter.notifyDataSetChanged();
    }

    void returnCity(String name) {
        AddressBean bean = new AddressBean();
        bean.setName(name);
        bean.setAddress("");
        Intent data = new Intent();
        data.putExtra("address_bean", bean);
        data.putExtra("is_location", false);
        data.putExtra("city", name);
        data.putExtra("position", 1);
        setResult(RESULT_OK, data);
        finish();
    }
}
