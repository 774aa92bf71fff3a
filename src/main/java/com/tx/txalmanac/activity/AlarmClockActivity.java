/*
 * Shows the alarm-clock screen by inflating activity_alarm_clock and giving the base MVP activity
 * a new AlarmClockPresenter; its data, listener and destroy hooks add nothing beyond the base
 * class.
 */
package com.tx.txalmanac.activity;

import android.os.Bundle;

import com.tx.txalmanac.presenter.AlarmClockPresenter;
import com.wnl.manac.R;

/**
 * 闹钟
 */

public class AlarmClockActivity extends BaseMVPActivity<AlarmClockPresenter>{
    @Override
    protected AlarmClockPresenter createPresenter() {
        return new AlarmClockPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_alarm_clock;
    }


    @Override
    public void initData(Bundle savedInstanceState) {
        initPresenter2();
    }

    private void initPresenter2() {
    }

    @Override
    public void initListener() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
