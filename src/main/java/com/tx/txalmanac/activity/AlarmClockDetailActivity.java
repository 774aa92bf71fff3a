/*
 * Extends the shared detail screen with a switch whose flips go through switchAlarm. alarmBean,
 * context and the edited flag come from the base class, and showAlarm redraws both the base fields
 * and this screen's switch and next-ring line.
 */
package com.tx.txalmanac.activity;

import android.content.Context;

import com.suke.widget.SwitchButton;
import com.tx.txalmanac.bean.AlarmBean;
import com.tx.txalmanac.bean.RemindChangeEvent;
import com.tx.txalmanac.bean.RemindConfig;
import com.tx.txalmanac.enums.RemindHandleType;
import com.tx.txalmanac.utils.AlarmCanceller;
import com.tx.txalmanac.utils.AlarmUtils;
import com.tx.txalmanac.utils.AlmanacDataStore;
import com.wnl.manac.R;

import org.greenrobot.eventbus.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 闹钟详情：时间、重复、下次响铃时间和开关。开关打开时重算下次响铃并重新定时，关掉时取消定时，
 * 都存进本地库并发出 EDIT 事件（与全部闹钟列表的开关相同）。
 */
public class AlarmClockDetailActivity extends ReminderDetailActivity {

    android.widget.TextView mTvNextRing;
    SwitchButton mSwitch;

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

    @Override
    public void initView() {
        // Views are bound before super.initView(), so a showAlarm call made during the base setup
        // finds them. Without an alarm, the switch is disabled and no listener is set.
        mTvNextRing = (android.widget.TextView) findViewById(R.id.tv_next_ring);
        mSwitch = (SwitchButton) findViewById(R.id.switchButton);
        super.initView();
        if (alarmBean == null) {
            mSwitch.setEnabled(false);
            return;
        }
        mSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // Ignores reports that already match the stored state, such as one caused by
                // setChecked in showAlarm, so switchAlarm runs only on real flips.
                if (isChecked == (alarmBean.getIsOpen() == 1)) {
                    return;
                }
                switchAlarm(isChecked);
            }
        });
    }

    @Override
    void showAlarm() {
        super.showAlarm();
        if (alarmBean == null || mSwitch == null) {
            return;
        }
        mSwitch.setChecked(alarmBean.getIsOpen() == 1);
        // A switched-on alarm whose remind time has passed shows as closed; a future one prints,
        // for example, 下次响铃：3月5日 07:30.
        if (alarmBean.getIsOpen() == 1 && alarmBean.getRemindTime() > System.currentTimeMillis()) {
            mTvNextRing.setText("下次响铃：" + new SimpleDateFormat("M月d日 HH:mm", Locale.CHINA)
                    .format(new Date(alarmBean.getRemindTime())));
        } else {
            mTvNextRing.setText("闹钟已关闭");
        }
    }

    void switchAlarm(boolean open) {
        // The flag is set first, so the recalculation and the database writes below see the new
        // state.
        alarmBean.setIsOpen(open ? 1 : 0);
        if (open) {
            RemindConfig config = new RemindConfig();
            config.setCreateNaozhong(true);
            // Reopening recomputes the next ring from the creation time, then stores the whole
            // bean before broadcasting it.
            AlarmUtils.updateRemindTime(alarmBean, alarmBean.getCreateTime(), config);
            AlmanacDataStore.updateAlarm(alarmBean, alarmBean.getId());
            AlarmUtils.broadcastAlarm(context, alarmBean, "com.tx.txalmanac_alarmclock");
        } else {
            // Closing cancels through both helpers and persists only the open flag, 0.
            AlarmCanceller.getInstance(context).cancel(alarmBean.getId());
            AlarmUtils.cancelAlarm(context, alarmBean);
            AlmanacDataStore.updateAlarmOpen(0, alarmBean.getId());
        }
        // Marks the screen as changed, redraws it, then posts the EDIT event carrying the updated
        // bean.
        edited = true;
        showAlarm();
        RemindChangeEvent event = new RemindChangeEvent(alarmBean);
        event.setHandleType(RemindHandleType.EDIT.getType());
        EventBus.getDefault().post(event);
    }
}
