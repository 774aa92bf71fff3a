/*
 * Builds a type-4 alarm reminder from a 24-hour TimePicker, a title and a repeat rule. initView
 * prefills from alarmBean when editing, and the repeat row opens AlarmRuleActivity for a result
 * under REQUEST_REPEAT, which onActivityResult writes back into repeat. saveAlarm turns the picked
 * time into the next future occurrence with nextTime, fills the other fields with defaults, lets
 * AlarmUtils.updateRemindTime compute the remind time, and passes the bean with fileList to
 * saveAlarmWithFiles.
 */
package com.tx.txalmanac.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.TimePicker;

import com.dh.commonutilslib.ToastUtils;
import com.tx.txalmanac.activity.AlarmRuleActivity;
import com.tx.txalmanac.bean.AlarmBean;
import com.tx.txalmanac.bean.RemindConfig;
import com.tx.txalmanac.utils.AlarmUtils;
import com.wnl.manac.R;

import java.util.Calendar;

/**
 * 闹钟（类型4）表单：时间、标题、重复（周一到周日可多选，或不重复），响铃后可稍后5分钟再提醒。
 */
public class AlarmClockFragment extends RemindCommonFragment {

    /**
     * Request code checked in onActivityResult to recognise the repeat picker's result.
     */
    static final int REQUEST_REPEAT = 17;

    TimePicker mTimePicker;
    /**
     * Repeat title shown in mTvRepeat and sent to AlarmRuleActivity as selectedTitle; saveAlarm
     * falls back to 不重复 when it is empty.
     */
    String repeat = "不重复";

    @Override
    public int getLayoutId() {
        return R.layout.fragment_alarm_clock;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        mTimePicker = (TimePicker) view.findViewById(R.id.timePicker_alarm);
        mTimePicker.setIs24HourView(true);
        Calendar calendar = Calendar.getInstance();
        // When editing, the picker starts at the stored createTime's hour and minute; with no bean
        // or no createTime it starts at the current time.
        if (alarmBean != null) {
            if (alarmBean.getCreateTime() > 0) {
                calendar.setTimeInMillis(alarmBean.getCreateTime());
            }
            if (!TextUtils.isEmpty(alarmBean.getRepeat())) {
                repeat = alarmBean.getRepeat();
            }
            if (mEtTitle != null) {
                mEtTitle.setText(alarmBean.getTitle());
            }
        }
        setPickerTime(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
        if (mTvRepeat != null) {
            mTvRepeat.setText(repeat);
        }
        View repeatLayout = view.findViewById(R.id.layout_alarm_repeat);
        if (repeatLayout != null) {
            repeatLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, AlarmRuleActivity.class);
                    intent.putExtra("from", 1);
                    intent.putExtra("remind_type", 4);
                    intent.putExtra("selectedTitle", repeat);
                    startActivityForResult(intent, REQUEST_REPEAT);
                }
            });
        }
    }

    @SuppressWarnings("deprecation")
    private void setPickerTime(int hour, int minute) {
        // setHour and setMinute exist from API 23; older versions only have setCurrentHour and
        // setCurrentMinute.
        if (Build.VERSION.SDK_INT >= 23) {
            mTimePicker.setHour(hour);
            mTimePicker.setMinute(minute);
        } else {
            mTimePicker.setCurrentHour(hour);
            mTimePicker.setCurrentMinute(minute);
        }
    }

    @SuppressWarnings("deprecation")
    private int[] getPickerTime() {
        if (Build.VERSION.SDK_INT >= 23) {
            return new int[]{mTimePicker.getHour(), mTimePicker.getMinute()};
        }
        return new int[]{mTimePicker.getCurrentHour(), mTimePicker.getCurrentMinute()};
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_REPEAT && resultCode == Activity.RESULT_OK && data != null) {
            // getStringExtra may return null; saveAlarm then stores 不重复 instead.
            repeat = data.getStringExtra("selectedTitle");
            if (mTvRepeat != null) {
                mTvRepeat.setText(repeat);
            }
        }
    }

    /**
     * 下一次响铃时间：今天的所选时刻，已过则顺延到明天
     */
    static long nextTime(int hour, int minute, long now) {
        // E.g. at 08:30:20, picking 08:00 or 08:30 gives tomorrow because seconds are zeroed and
        // an equal or earlier time counts as past, while 09:00 stays today; adding a DATE also
        // rolls over month and year ends.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(now);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        if (calendar.getTimeInMillis() <= now) {
            calendar.add(Calendar.DATE, 1);
        }
        return calendar.getTimeInMillis();
    }

    public void saveAlarm() {
        int[] time = getPickerTime();
        long createTime = nextTime(time[0], time[1], System.currentTimeMillis());
        // mEtTitle may be null; an empty title falls back to 闹钟 and is used as both title and
        // content.
        String title = mEtTitle == null ? "" : mEtTitle.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            title = "闹钟";
        }
        AlarmBean bean = new AlarmBean();
        bean.setType(4);
        bean.setTitle(title);
        bean.setContent(title);
        bean.setCategoryName("默认分类");
        bean.setAlarmRule("正点提醒");
        bean.setRepeat(TextUtils.isEmpty(repeat) ? "不重复" : repeat);
        // Snooze delay of 5 minutes in milliseconds, 300000.
        bean.setDelayTime(5 * 60 * 1000);
        bean.setCreateTime(createTime);
        RemindConfig config = new RemindConfig();
        config.setCreateNaozhong(true);
        AlarmUtils.updateRemindTime(bean, createTime, config);
        bean.setIsOpen(1);
        bean.setCurrentCreateTime(System.currentTimeMillis());
        // If updateRemindTime leaves the remind time at zero or below, the save stops with a toast
        // and nothing is stored.
        if (bean.getRemindTime() <= 0) {
            ToastUtils.show(mContext, "请选择提醒时间");
            return;
        }
        saveAlarmWithFiles(bean, fileList);
    }
}
