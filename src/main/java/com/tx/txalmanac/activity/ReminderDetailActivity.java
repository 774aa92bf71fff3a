/*
 * Base for reminder detail screens; subclasses supply only the header title. initData reads
 * alarmBean from the launch intent, and initView finds the views, adds an "编辑" button when a bean
 * exists and shows it. A successful edit result replaces the bean and sets edited. finish()
 * returns the changed bean only when edited is set.
 */
package com.tx.txalmanac.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tx.txalmanac.bean.AlarmBean;
import com.wnl.manac.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 闹钟、备忘录详情页的公共部分：读取extra alarmBean（对象或JSON文本），显示标题、内容、时间、规则、重复，
 * 右上角“编辑”打开AddBianqianActivity，编辑返回后刷新，返回时把修改后的alarmBean带回。
 */
abstract class ReminderDetailActivity extends BaseActivity {

    /**
     * onActivityResult accepts only results that carry this code.
     */
    static final int REQUEST_EDIT = 26;

    AlarmBean alarmBean;
    boolean edited;
    TextView mTvDetailTitle;
    TextView mTvDetailTime;
    TextView mTvDetailContent;

    /**
     * Accepts either a Serializable AlarmBean or a JSON string under the same key; returns null
     * when neither is present or the JSON fails to parse.
     */
    static AlarmBean readAlarm(Intent intent) {
        Object extra = intent.getSerializableExtra("alarmBean");
        if (extra instanceof AlarmBean) {
            return (AlarmBean) extra;
        }
        String json = intent.getStringExtra("alarmBean");
        if (!TextUtils.isEmpty(json)) {
            try {
                return new Gson().fromJson(json, AlarmBean.class);
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    static void startDetail(android.content.Context context, Class<?> cls, AlarmBean bean) {
        Intent intent = new Intent(context, cls);
        intent.putExtra("alarmBean", bean);
        // A context that is not an Activity cannot start an activity without
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        alarmBean = readAlarm(getIntent());
    }

    @Override
    public void initView() {
        mTvDetailTitle = (TextView) findViewById(R.id.tv_detail_title);
        mTvDetailTime = (TextView) findViewById(R.id.tv_detail_time);
        mTvDetailContent = (TextView) findViewById(R.id.tv_detail_content);
        if (mTvTitle != null) {
            mTvTitle.setText(getHeaderTitle());
        }
        // The edit button appears only when a bean was read, since its click handler uses
        // alarmBean.
        if (mTvRightTitle != null && alarmBean != null) {
            mTvRightTitle.setVisibility(View.VISIBLE);
            mTvRightTitle.setText("编辑");
            mTvRightTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AddBianqianActivity.startWithAlarm(ReminderDetailActivity.this, alarmBean.getType(), alarmBean, REQUEST_EDIT);
                }
            });
        }
        showAlarm();
    }

    protected abstract String getHeaderTitle();

    void showAlarm() {
        // With no bean, only the title shows the message; the other views are left as they are.
        if (alarmBean == null) {
            mTvDetailTitle.setText("提醒不存在或已删除");
            return;
        }
        // An empty title falls back to the content; e.g. an empty title with content "开会" shows
        // "开会" as the title, and the equals check below keeps it from repeating in the body.
        String title = TextUtils.isEmpty(alarmBean.getTitle()) ? alarmBean.getContent() : alarmBean.getTitle();
        mTvDetailTitle.setText(title == null ? "" : title);
        long time = alarmBean.getCreateTime();
        // A createTime of 0 or less leaves the time empty.
        mTvDetailTime.setText(time > 0 ? new SimpleDateFormat("yyyy年M月d日 HH:mm", Locale.CHINA).format(new Date(time)) : "");
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(alarmBean.getContent()) && !alarmBean.getContent().equals(title)) {
            sb.append(alarmBean.getContent()).append("\n\n");
        }
        if (!TextUtils.isEmpty(alarmBean.getAlarmRule())) {
            sb.append("提醒：").append(alarmBean.getAlarmRule()).append("\n");
        }
        if (!TextUtils.isEmpty(alarmBean.getRepeat())) {
            sb.append("重复：").append(alarmBean.getRepeat()).append("\n");
        }
        // Only isOpen == 1 counts as on; any other value shows "已关闭".
        sb.append("状态：").append(alarmBean.getIsOpen() == 1 ? "已开启" : "已关闭");
        mTvDetailContent.setText(sb.toString());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_EDIT && resultCode == RESULT_OK && data != null) {
            // A result that cannot be parsed keeps the old bean and leaves edited unchanged.
            AlarmBean bean = readAlarm(data);
            if (bean != null) {
                alarmBean = bean;
                edited = true;
                showAlarm();
            }
        }
    }

    @Override
    public void finish() {
        // Without an edit, no result is set, so the caller gets the default result.
        if (edited) {
            Intent data = new Intent();
            data.putExtra("alarmBean", alarmBean);
            setResult(RESULT_OK, data);
        }
        super.finish();
    }
}
