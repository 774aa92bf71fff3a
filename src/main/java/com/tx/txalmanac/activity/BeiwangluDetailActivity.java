package com.tx.txalmanac.activity;

import android.content.Context;

import com.tx.txalmanac.bean.AlarmBean;
import com.wnl.manac.R;

/**
 * 备忘录详情
 */
public class BeiwangluDetailActivity extends ReminderDetailActivity {

    public static void start(Context context, AlarmBean alarmBean) {
        startDetail(context, BeiwangluDetailActivity.class, alarmBean);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_beiwanglu_detail;
    }

    @Override
    protected String getHeaderTitle() {
        return "备忘录";
    }
}
