package com.tx.txalmanac.activity;

import com.wnl.manac.R;

import java.util.Calendar;

/**
 * 每日一言：今天的日期、农历和宜忌
 */
public class DayMsgActivity extends SimpleInfoActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_day_msg;
    }

    @Override
    protected String getHeaderTitle() {
        return "每日一言";
    }

    @Override
    protected void showInfo() {
        Calendar today = Calendar.getInstance();
        setInfo(DayFacts.solarText(today),
                DayFacts.lunarText(today) + "\n\n宜：" + DayFacts.yi(today) + "\n\n忌：" + DayFacts.ji(today)
                        + "\n\n今日" + DayFacts.chongSha(today));
    }
}
