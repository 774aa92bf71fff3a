package com.tx.txalmanac.activity;

import android.content.Context;

import com.tx.txalmanac.bean.AlarmBean;
import com.wnl.manac.R;

/**
 * 闹钟详情
 */
public class AlarmClockDetailActivity extends ReminderDetailActivity {

    public static void start(Context context, AlarmBean alarmBean) {
        startDetail(context, AlarmClockDetailActivity.class, alarmBean);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_alarm_clock_detail;
    }

    @Override
    protected String getHeaderTitle() {
        return "闹钟详情";
    }
}
