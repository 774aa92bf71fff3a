/*
 * Builds the grouped list of almanac activity categories from the bundled jixiongyj.db and passes
 * it to the presenter's view. doInBackground reads the huangliyj_category table, groups the names
 * by category_type and sorts the groups with CategoryOrderComparator. onPostExecute casts the
 * result and hands it to deliver, which calls owner.view.showCategories.
 */
package com.tx.txalmanac.presenter;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dh.commonutilslib.task.BackgroundTask;
import com.tx.txalmanac.bean.AlmanacCategoryData;
import com.tx.txalmanac.utils.AlmanacDbHelper;
import com.wnl.manac.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class AlmanacCategoryCallback implements BackgroundTask {

    private final AlmanacPresenter owner;

    AlmanacCategoryCallback(AlmanacPresenter owner) {
        this.owner = owner;
    }

    @Override
    public Object doInBackground(Object obj) {
        // obj must be an Integer; any other type throws ClassCastException here.
        Integer type = (Integer) obj;
        return buildCategoryData(type);
    }

    @Override
    public void onPostExecute(Object result) {
        deliver((AlmanacCategoryData) result);
    }

    public AlmanacCategoryData buildCategoryData(Integer type) {
        AlmanacDbHelper dbHelper = new AlmanacDbHelper();
        SQLiteDatabase db = dbHelper.openDatabase("jixiongyj.db", R.raw.jixiongyj);
        String categoryTable = "huangliyj_category";
        String[] columns = {"category_type", "category_name"};
        Cursor queryTable = dbHelper.queryTable(db, categoryTable, columns, null);
        Map<String, List<String>> categoryTypeMap = new HashMap<>();
        // Names are grouped by type in row order; e.g. rows (常用, A), (生活, B), (常用, C) give 常用 →
        // [A, C] and 生活 → [B].
        while (queryTable.moveToNext()) {
            @SuppressLint("Range")
            String category_type = queryTable.getString(queryTable.getColumnIndex("category_type"));
            @SuppressLint("Range")
            String category_name = queryTable.getString(queryTable.getColumnIndex("category_name"));
            List<String> categories = categoryTypeMap.get(category_type);
            if (categories == null) {
                categories = new ArrayList<>();
                categories.add(category_name);
                categoryTypeMap.put(category_type, categories);
            } else {
                categories.add(category_name);
            }
        }
        // Cursor and database are closed before the beans are built, since only the map is needed
        // from here on.
        queryTable.close();
        db.close();
        AlmanacCategoryData almanacCategoryData = new AlmanacCategoryData();
        List<AlmanacCategoryData.DataBean> data = new ArrayList<>();
        // HashMap iteration order is unspecified, so this loop does not set the display order; the
        // sort below does.
        for (Map.Entry<String, List<String>> stringListEntry : categoryTypeMap.entrySet()) {
            AlmanacCategoryData.DataBean dataBean = new AlmanacCategoryData.DataBean();
            // The six known titles get ranks 0 to 5; any other title keeps the bean's default
            // sorted value.
            if ("常用".equals(stringListEntry.getKey())) {
                dataBean.setSorted(0);
            } else if ("婚姻".equals(stringListEntry.getKey())) {
                dataBean.setSorted(1);
            } else if ("生活".equals(stringListEntry.getKey())) {
                dataBean.setSorted(2);
            } else if ("工商".equals(stringListEntry.getKey())) {
                dataBean.setSorted(3);
            } else if ("建筑".equals(stringListEntry.getKey())) {
                dataBean.setSorted(4);
            } else if ("祭祀".equals(stringListEntry.getKey())) {
                dataBean.setSorted(5);
            }
            dataBean.setTitle(stringListEntry.getKey());
            dataBean.setDetail(stringListEntry.getValue());
            data.add(dataBean);
        }
        // Sorting happens after every group has its rank, using the sorted values set above.
        Collections.sort(data, new CategoryOrderComparator());
        almanacCategoryData.setData(data);
        return almanacCategoryData;
    }

    public void deliver(AlmanacCategoryData t) {
        owner.view.showCategories(t);
    }


}
