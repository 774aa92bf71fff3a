/*
 * Multi-choice picker for either reminder offsets or repeat days. initData builds the item list
 * from the intent. initView checks the entries named in the incoming value and, in repeat mode,
 * keeps the single choices apart from the weekdays. complete turns the checked positions back into
 * one comma-joined string returned with RESULT_OK.
 */
package com.tx.txalmanac.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dh.commonutilslib.ToastUtils;
import com.wnl.manac.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 提醒规则（from=0：正点提醒、提前5分钟……可多选）或重复方式（from=1：不重复、按年重复、按月重复，
 * 或每周几可多选；remind_type=4的闹钟用“周一”这种写法）。传入selectedTitle为当前值，完成后以selectedTitle返回，
 * 多个值用英文逗号分隔，与AlarmParser写入的格式一致。
 */
public class AlarmRuleActivity extends BaseActivity {

    static final String[] RULES = {"正点提醒", "提前5分钟", "提前15分钟", "提前30分钟", "提前一天", "提前三天"};
    static final String[] REPEAT_SINGLE = {"不重复", "按年重复", "按月重复"};
    static final String[] WEEK = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};

    private int from;
    private String selectedTitle;
    private final List<String> items = new ArrayList<>();
    private ListView listView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_alarm_rule;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // from defaults to 0, the rules list. remind_type matters only in repeat mode, where it
        // chooses between 周一 and 每周一 labels, giving 10 items: three single choices followed by
        // seven weekdays.
        from = getIntent().getIntExtra("from", 0);
        selectedTitle = getIntent().getStringExtra("selectedTitle");
        int remindType = getIntent().getIntExtra("remind_type", 0);
        if (from == 0) {
            items.addAll(Arrays.asList(RULES));
        } else {
            items.addAll(Arrays.asList(REPEAT_SINGLE));
            for (String w : WEEK) {
                items.add(remindType == 4 ? w : "每" + w);
            }
        }
    }

    @Override
    public void initView() {
        if (mTvTitle != null) {
            mTvTitle.setText(from == 0 ? "提醒规则" : "重复");
        }
        if (mTvRightTitle != null) {
            mTvRightTitle.setVisibility(View.VISIBLE);
            mTvRightTitle.setText("完成");
            mTvRightTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    complete();
                }
            });
        }
        listView = (ListView) findViewById(R.id.listView_rule);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, items));
        if (!TextUtils.isEmpty(selectedTitle)) {
            // Each part is trimmed and matched exactly, and unknown parts are ignored, so 每周一
            // passed in with remind_type 4 checks nothing.
            for (String s : selectedTitle.split(",")) {
                int index = items.indexOf(s.trim());
                if (index >= 0) {
                    listView.setItemChecked(index, true);
                }
            }
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Acts only when an item has just become checked in repeat mode; unchecking, and
                // rules mode, change nothing else. Example: with 每周一 and 每周三 checked, tapping 按年重复
                // leaves only 按年重复. Tapping 每周二 while 不重复 is checked clears the first three items.
                if (from == 1 && listView.isItemChecked(position)) {
                    // 不重复/按年/按月与每周几互斥
                    if (position < REPEAT_SINGLE.length) {
                        for (int i = 0; i < items.size(); i++) {
                            if (i != position) {
                                listView.setItemChecked(i, false);
                            }
                        }
                    } else {
                        for (int i = 0; i < REPEAT_SINGLE.length; i++) {
                            listView.setItemChecked(i, false);
                        }
                    }
                }
            }
        });
    }

    /**
     * 按列表顺序拼接已选项
     */
    String buildSelected() {
        // Order follows the list, not tap order: tapping 每周三 then 每周一 gives 每周一,每周三. Positions
        // absent from the sparse array read as false.
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < items.size(); i++) {
            if (checked.get(i)) {
                if (sb.length() > 0) {
                    sb.append(",");
                }
                sb.append(items.get(i));
            }
        }
        return sb.toString();
    }

    void complete() {
        String result = buildSelected();
        // When nothing is checked, repeat mode falls back to 不重复, while rules mode shows a toast
        // and keeps the screen open.
        if (TextUtils.isEmpty(result)) {
            if (from == 1) {
                result = REPEAT_SINGLE[0];
            } else {
                ToastUtils.show(this, "请至少选择一项");
                return;
            }
        }
        Intent data = new Intent();
        data.putExtra("selectedTitle", result);
        setResult(RESULT_OK, data);
        finish();
    }
}
