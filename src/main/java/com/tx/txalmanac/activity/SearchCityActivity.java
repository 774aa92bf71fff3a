/*
 * A city-search screen that looks cities up by name through CitySearchPresenter and returns the
 * one the user taps. Each text edit or tap on the search button goes to search, which either
 * clears the list locally or asks the presenter. The presenter answers through showCities, which
 * refills the list. A tap on a row goes to returnCity, which packs the city into the result Intent
 * and closes the page.
 */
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
import com.tx.txalmanac.bean.CityBean;
import com.tx.txalmanac.presenter.CitySearchPresenter;
import com.tx.txalmanac.presenter.CityView;
import com.wnl.manac.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市搜索：输入城市名，在城市库（region_weather）中查找，列出找到的城市；点一个返回它。
 * 结果同时以 address_bean（地址选择页读取）和 city/position（天气页按名字找城市，请求码 14 经 AddAddressActivity 转回）返回。
 */
public class SearchCityActivity extends BaseActivity implements CityView {

    /**
     * cities and results are parallel lists: results at index i is the label shown for cities at
     * index i, so a list position indexes both. Only showCities refills them, and it refills both
     * together.
     */
    private final List<CityBean> cities = new ArrayList<>();
    private final List<String> results = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private EditText mEtSearch;
    private TextView mTvEmpty;
    private final CitySearchPresenter searchPresenter = new CitySearchPresenter();
    /**
     * Holds the text of the latest search call. showCities reads it to tell "no city found" apart
     * from an empty search box.
     */
    private String lastQuery;

    @Override
    public int getLayoutId() {
        return R.layout.activity_search_city;
    }

    @Override
    public void initView() {
        if (mTvTitle != null) {
            mTvTitle.setText("搜索城市");
        }
        searchPresenter.attachView(this);
        mEtSearch = (EditText) findViewById(R.id.et_search_city);
        TextView tvSearch = (TextView) findViewById(R.id.tv_search_city);
        ListView listView = (ListView) findViewById(R.id.listView_search_city);
        mTvEmpty = new TextView(this);
        mTvEmpty.setText("没有找到该城市");
        mTvEmpty.setPadding(40, 40, 40, 40);
        mTvEmpty.setVisibility(View.GONE);
        ((android.view.ViewGroup) listView.getParent()).addView(mTvEmpty);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, results);
        listView.setAdapter(adapter);
        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit starts a search, so the search button only repeats the search for the
                // current text.
                search(s.toString().trim());
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                returnCity(cities.get(position));
            }
        });
        tvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search(mEtSearch.getText().toString().trim());
            }
        });
    }

    void search(String text) {
        lastQuery = text;
        // A blank query clears the list on the spot without calling the presenter and keeps the
        // "not found" text hidden.
        if (TextUtils.isEmpty(text)) {
            showCities(new ArrayList<CityBean>());
            mTvEmpty.setVisibility(View.GONE);
            return;
        }
        searchPresenter.searchCities(text);
    }

    @Override
    public void showCities(List<CityBean> found) {
        // Results can arrive after the page has started closing, and in that case the views are
        // not touched.
        if (isFinishing()) {
            return;
        }
        cities.clear();
        results.clear();
        if (found != null) {
            cities.addAll(found);
        }
        for (CityBean city : cities) {
            // Shows the full name, or the short name when the full name is empty, which is the
            // same choice returnCity makes for the "city" extra.
            results.add(TextUtils.isEmpty(city.getFullNameCn()) ? city.getNameCn() : city.getFullNameCn());
        }
        adapter.notifyDataSetChanged();
        mTvEmpty.setVisibility(cities.isEmpty() && !TextUtils.isEmpty(lastQuery) ? View.VISIBLE : View.GONE);
    }

    void returnCity(CityBean city) {
        AddressBean bean = new AddressBean();
        bean.setName(city.getNameCn());
        // The area id goes into the address field and the short name goes into the name field of
        // the AddressBean.
        bean.setAddress(city.getAreaId());
        Intent data = new Intent();
        data.putExtra("address_bean", bean);
        data.putExtra("is_location", false);
        // 全名在城市库里唯一，天气页按它找回这一城市
        data.putExtra("city", TextUtils.isEmpty(city.getFullNameCn()) ? city.getNameCn() : city.getFullNameCn());
        data.putExtra("position", 1);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onDestroy() {
        searchPresenter.detachView();
        super.onDestroy();
    }
}
