package com.tx.txalmanac.activity;

import com.wnl.manac.R;

import java.util.Calendar;

/**
 * 今日运势：今天的干支、冲煞、吉神方位与宜忌
 */
public class YunshiActivity extends SimpleInfoActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_yunshi;
    }

    @Override
    protected String getHeaderTitle() {
        return "今日运势";
    }

    @Override
    protected void showInfo() {
        Calendar today = Calendar.getInstance();
        setInfo(DayFacts.solarText(today) + "\n" + DayFacts.lunarText(today),
                DayFacts.chongSha(today) + "\n\n" + DayFacts.positions(today)
                        + "\n\n宜：" + DayFacts.yi(today) + "\n\n忌：" + DayFacts.ji(today));
    }
}
