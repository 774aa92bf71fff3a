/*
 * A grid of almanac activity names grouped by category, loaded through AlmanacPresenter.
 * showCategories flattens each group into one title cell followed by its items, kept in the
 * parallel lists cells and titles. Tapping an item opens YiJiActivity to find days suited to it. A
 * date chosen there is passed straight back to this page's caller, and then this page closes.
 */
package com.tx.txalmanac.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.tx.txalmanac.bean.AlmanacCategoryData;
import com.tx.txalmanac.presenter.AlmanacPresenter;
import com.tx.txalmanac.presenter.HomePresenter;
import com.wnl.manac.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 吉日查询分类：黄历库 huangliyj_category 的宜忌事项按类别（常用、婚姻、生活、工商、建筑、祭祀）列出，
 * 每类一个标题格、其后是该类事项。选一件事后进入 YiJiActivity 查宜做此事的日子；选中日期后把
 * year、month、day 原样返回给调用方。
 */
public class YiJiCategoryActivity extends BaseActivity implements HomePresenter {

    /**
     * The request code for the YiJiActivity search. It is checked in onActivityResult.
     */
    static final int REQUEST_SEARCH = 1;

    /** 网格里的各格：类别标题以“【】”包住，不能点。 */
    final List<String> cells = new ArrayList<>();
    /**
     * titles at index i is true when cells at index i is a category heading. Both lists are filled
     * together, so their indexes always match.
     */
    final List<Boolean> titles = new ArrayList<>();
    private AlmanacPresenter presenter;
    private ArrayAdapter<String> adapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_yi_ji_category;
    }

    @Override
    public void initView() {
        if (mTvTitle != null) {
            mTvTitle.setText("吉日查询");
        }
        GridView gridView = (GridView) findViewById(R.id.gridView_yiji_category);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, cells) {
            @Override
            public boolean isEnabled(int position) {
                // Heading cells are disabled in the adapter, and the click listener also checks
                // for them.
                return !titles.get(position);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setTextColor(titles.get(position) ? 0xffe35c57 : 0xff333333);
                return view;
            }
        };
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (titles.get(position)) {
                    return;
                }
                Intent intent = new Intent(YiJiCategoryActivity.this, YiJiActivity.class);
                intent.putExtra("keyword", cells.get(position));
                // The search always asks for days suited to the item (yj 0). This page never asks
                // for unsuitable days.
                intent.putExtra("yj", 0);
                startActivityForResult(intent, REQUEST_SEARCH);
            }
        });
        presenter = new AlmanacPresenter();
        presenter.attachView(this);
        presenter.loadCategories();
    }

    @Override
    public void showCategories(AlmanacCategoryData data) {
        cells.clear();
        titles.clear();
        if (data != null && data.getData() != null) {
            for (AlmanacCategoryData.DataBean group : data.getData()) {
                // Example: groups "常用" with [a, b] and "婚姻" with [c] become cells [【常用】, a, b,
                // 【婚姻】, c], with titles [true, false, false, true, false].
                cells.add("【" + group.getTitle() + "】");
                titles.add(true);
                for (String name : group.getDetail()) {
                    cells.add(name);
                    titles.add(false);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SEARCH && resultCode == RESULT_OK && data != null) {
            // The date Intent from YiJiActivity is passed on unchanged. A cancelled search leaves
            // this page open.
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            presenter.detachView();
        }
        super.onDestroy();
    }
}
