package com.tx.txalmanac.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.wnl.manac.R;

/**
 * 吉日查询分类：选一件事后进入YiJiActivity查宜做此事的日子；选中日期后把year、month、day原样返回给调用方。
 */
public class YiJiCategoryActivity extends BaseActivity {

    static final String[] CATEGORIES = {"嫁娶", "开市", "搬家", "入宅", "出行", "动土", "修造", "安床",
            "订盟", "纳采", "祭祀", "祈福", "求嗣", "开光", "交易", "立券", "纳财", "栽种", "安葬", "破土"};
    static final int REQUEST_SEARCH = 1;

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
        gridView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, CATEGORIES));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(YiJiCategoryActivity.this, YiJiActivity.class);
                intent.putExtra("keyword", CATEGORIES[position]);
                intent.putExtra("yj", 0);
                startActivityForResult(intent, REQUEST_SEARCH);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SEARCH && resultCode == RESULT_OK && data != null) {
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
