/*
 * Lets the user create or edit a reminder with a title capped at 20 characters, a start time
 * picked in solar or lunar mode, an on-time alert switch, a repeat rule and attached files.
 * initViews fills the form either from an existing alarmBean or with a start time ten minutes
 * ahead. It also builds the picker, whose callback keeps createTime and the lunar month and day in
 * step with the shown text. The switch, the picker and onActivityResult keep alarmRule, createTime
 * and repeat current. saveReminder copies these fields into a new AlarmBean and then saves it
 * directly, through the presenter, or after a one-second delay while images are still uploading.
 */
package com.tx.txalmanac.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.dh.commonutilslib.FileUtils;
import com.dh.commonutilslib.KeyboardUtils;
import com.dh.commonutilslib.NetworkUtils;
import com.dh.commonutilslib.ToastUtils;
import com.dh.commonutilslib.ViewUtils;
import com.suke.widget.SwitchButton;
import com.tx.loginmodule.manager.LoginManager;
import com.tx.txalmanac.activity.AlarmRuleActivity;
import com.tx.txalmanac.bean.AlarmBean;
import com.tx.txalmanac.bean.FileAddBean;
import com.tx.txalmanac.bean.FormatSolarBean;
import com.tx.txalmanac.bean.RemindConfig;
import com.tx.txalmanac.bean.TimePickerConfig;
import com.tx.txalmanac.presenter.AlarmEditPresenter;
import com.tx.txalmanac.utils.AlarmUtils;
import com.tx.txalmanac.utils.AlmanacDataStore;
import com.tx.txalmanac.utils.AlmanacUtils;
import com.tx.txalmanac.utils.ImageUploadQueue;
import com.tx.txalmanac.utils.LunarPickerHelper;
import com.wnl.manac.R;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 添加提醒
 */
public class AddDaibanFragment extends RemindCommonFragment {
    @BindView(R.id.switchButton)
    SwitchButton mSwitchButton;
    TimePickerView timePicker;
    /**
     * Start time in epoch milliseconds; 0 means no time is set, and saveReminder rejects that.
     */
    long createTime;
    /**
     * Switch state kept as text: "正点提醒" checks the switch and any other value leaves it off, while
     * toggling writes "正点提醒" or "不提醒".
     */
    String alarmRule = "正点提醒";
    private String repeat = "不重复";
    /**
     * Lunar month and day of the start time as text. They are set when a time is picked in lunar
     * mode or copied from an edited bean, and saved as they stand otherwise.
     */
    String lunarStartMonth, lunarStartDay;
    //农历结束日期
    private String lunarEndMonth, lunarEndDay;
    private String endTime;
    private long endTimeMillis;
    /**
     * Date the picker opens on: the stored start when editing, the current time for a new
     * reminder.
     */
    private Calendar calendar;
    private String categoryName = "默认分类";

    public AddDaibanFragment() {
    }

    @Override
    public void restoreArguments(Bundle bundle) {
        super.restoreArguments(bundle);
        // Types 2 and 5 start with a yearly repeat; when alarmBean is set, initViews replaces it
        // with the bean's own repeat.
        if (remindType == 2) {
            repeat = "按年重复";
        } else if (remindType == 5) {
            repeat = "按年重复";
        }
    }

    @Override
    @SuppressLint("DefaultLocale")
    public void initViews(View view) {
        mEtTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String chars = s.toString();
                // Truncating with setText fires this listener again, but the text is then exactly
                // 20 characters, so it stops there; e.g. pasting 25 characters keeps the first 20
                // with the cursor at the end.
                if (!TextUtils.isEmpty(chars)) {
                    if (chars.length() > 20) {
                        mEtTitle.setText(chars.substring(0, 20));
                        mEtTitle.setSelection(20);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        Calendar nowCalendar = Calendar.getInstance();
        calendar = Calendar.getInstance();
        if (remindType == 7) {
            mEtTitle.setHint("输入待办事项（必填）");
            mEtContent.setHint("备注");
        }
        // Editing path: sets deleteFileOnRemove and fills every field and the start label from the
        // stored bean.
        if (alarmBean != null) {
            deleteFileOnRemove = true;
            String title;
            // The content stands in for the title when the stored title is empty.
            if (TextUtils.isEmpty(alarmBean.getTitle())) {
                title = alarmBean.getContent();
            } else {
                title = alarmBean.getTitle();
            }
            if (!TextUtils.isEmpty(title)) {
                mEtTitle.setText(title);
                mEtTitle.setSelection(title.length());
            }
            if (!TextUtils.isEmpty(alarmBean.getContent())) {
                mEtContent.setText(alarmBean.getContent());
                mEtContent.setSelection(alarmBean.getContent().length());
            }
            categoryName = alarmBean.getCategoryName();
            lunarStartMonth = alarmBean.getLunarStartMonth();
            lunarStartDay = alarmBean.getLunarStartDay();
            lunarEndMonth = alarmBean.getLunarEndMonth();
            lunarEndDay = alarmBean.getLunarEndDay();
            alarmRule = alarmBean.getAlarmRule();
            repeat = alarmBean.getRepeat();
            endTime = alarmBean.getEndTime();
            endTimeMillis = alarmBean.getEndTimeL();
            createTime = alarmBean.getCreateTime();
            Calendar endCalendar = Calendar.getInstance();
            endCalendar.setTimeInMillis(createTime);
            int year = endCalendar.get(Calendar.YEAR);
            int month = endCalendar.get(Calendar.MONTH) + 1;
            int day = endCalendar.get(Calendar.DATE);
            int hour = endCalendar.get(Calendar.HOUR_OF_DAY);
            int minute = endCalendar.get(Calendar.MINUTE);
            String week = com.dh.commonutilslib.DateUtils.getShortWeekName(endCalendar.get(Calendar.DAY_OF_WEEK));
            ViewUtils.setVisible(mTvSolarTitle);
            if (alarmBean.isUseLunarStart()) {
                // 说明为农历显示
                mTvSolarTitle.setText("农历");
                mTvStartTime.setText(getString(R.string.s_format_time_lunar, year, lunarStartMonth, lunarStartDay, week, hour, minute));
            } else {
                mTvSolarTitle.setText("公历");
                mTvStartTime.setText(getString(R.string.s_format_time, year, month, day, week, hour, minute));
            }
            // year, hour and minute keep the start time's values, and the lunar branch below uses
            // them.
            if (!TextUtils.isEmpty(alarmBean.getEndTime())) {
                ViewUtils.setVisible(mLayoutEndTime);
                endCalendar.setTimeInMillis(endTimeMillis);
                int endYear = endCalendar.get(Calendar.YEAR);
                int endMonth = endCalendar.get(Calendar.MONTH) + 1;
                int endDay = endCalendar.get(Calendar.DATE);
                int endHour = endCalendar.get(Calendar.HOUR_OF_DAY);
                int endMinute = endCalendar.get(Calendar.MINUTE);
                week = com.dh.commonutilslib.DateUtils.getShortWeekName(endCalendar.get(Calendar.DAY_OF_WEEK));
            }
            List<FileAddBean> list = alarmBean.getFileList();
            if (list != null && list.size() > 0) {
                fileList.addAll(list);
            }

            // For lunar reminders the picker date is rebuilt: the stored lunar month and day are
            // converted to a solar date in the start year, passing today's month and day from
            // calendar, and the stored hour and minute are applied.
            if (alarmBean.isUseLunarStart()) {
                // 说明为农历显示
                int alarmMonth = calendar.get(Calendar.MONTH) + 1;
                int alarmDay = calendar.get(Calendar.DAY_OF_MONTH);
                FormatSolarBean formatSolarBean = AlarmUtils.convertLunarToSolar(alarmBean, year, alarmMonth, alarmDay, true, false, false);
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, formatSolarBean.getMonth() - 1);
                calendar.set(Calendar.DAY_OF_MONTH, formatSolarBean.getDay());
                calendar.set(Calendar.HOUR_OF_DAY, hour);
                calendar.set(Calendar.MINUTE, minute);
            } else {
                // Solar reminders open the picker at the stored start.
                calendar.setTimeInMillis(createTime);
            }
        } else {
            // New reminder: the label and createTime are set ten minutes ahead, then calendar is
            // moved back so the picker opens at now. For example, at 09:55 the label and
            // createTime read 10:05 and the picker shows 09:55. Seconds carry over from the
            // current time.
            calendar.add(Calendar.MINUTE, 10);
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DATE);
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            String week = com.dh.commonutilslib.DateUtils.getShortWeekName(calendar.get(Calendar.DAY_OF_WEEK));
            mTvSolarTitle.setText("公历");
            mTvStartTime.setText(getString(R.string.s_format_time, year, month, day, week, hour, minute));
            createTime = calendar.getTimeInMillis();
            calendar.add(Calendar.MINUTE, -10);
        }

        if ("正点提醒".equals(alarmRule)) {
            mSwitchButton.setChecked(true);
        } else {
            mSwitchButton.setChecked(false);
        }

        mSwitchButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (isChecked) {
                    alarmRule = "正点提醒";
                } else {
                    alarmRule = "不提醒";
                }
            }
        });
        mTvRepeat.setText(repeat);

        LunarPickerHelper helper = new LunarPickerHelper();
        TimePickerConfig config = new TimePickerConfig();
        config.setNeedHour(true);
        config.setNeedMinute(true);
        // Picker with hour and minute columns; nowCalendar is reused across selections as a
        // scratch calendar.
        timePicker = helper.createPicker(mContext, calendar, config, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                nowCalendar.setTime(date);
                //如果没有选中秒那么给后面秒赋值0上去
                nowCalendar.set(Calendar.SECOND, 0);
                nowCalendar.set(Calendar.MILLISECOND, 0);
                int year = nowCalendar.get(Calendar.YEAR);
                int month = nowCalendar.get(Calendar.MONTH) + 1;
                int day = nowCalendar.get(Calendar.DATE);
                int hour = nowCalendar.get(Calendar.HOUR_OF_DAY);
                int minute = nowCalendar.get(Calendar.MINUTE);
                String week = com.dh.commonutilslib.DateUtils.getShortWeekName(nowCalendar.get(Calendar.DAY_OF_WEEK));

                ViewUtils.setVisible(mTvSolarTitle);
                // In lunar mode the chosen solar date is converted to a lunar month and day. These
                // are stored for saving and shown in place of the solar month and day.
                if (timePicker.isLunarCalendar()) {
                    String[] nl = AlmanacUtils.getLunarMonthDay(year, month, day);
                    lunarStartMonth = nl[0];
                    lunarStartDay = nl[1];
                    // 说明为农历显示
                    mTvSolarTitle.setText("农历");
                    mTvStartTime.setText(getString(R.string.s_format_time_lunar, year, lunarStartMonth, lunarStartDay, week, hour, minute));
                } else {
                    mTvSolarTitle.setText("公历");
                    mTvStartTime.setText(getString(R.string.s_format_time, year, month, day, week, hour, minute));
                }
                // createTime holds whole minutes, e.g. picking 08:30 stores the millis of
                // 08:30:00.000.
                createTime = nowCalendar.getTimeInMillis();
            }
        });
        super.initViews(view);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_daiban;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @OnClick({2131296720, 2131296658, 2131296628})
    public void onClick(View view) {
        // Only the repeat row and the start time row are handled; a click on any other bound view
        // does nothing.
        switch (view.getId()) {
            case R.id.layout_alarm_repeat:
                // Opens the repeat chooser with the current choice; the answer comes back through
                // onActivityResult with request code 17.
                Intent intent = new Intent(mContext, AlarmRuleActivity.class);
                intent.putExtra("from", 1);
                intent.putExtra("selectedTitle", repeat);
                startActivityForResult(intent, 17);
                break;
            case R.id.layout_start_time:
                // Hides the soft keyboard of the content field before showing the picker.
                KeyboardUtils.hideSoftInput(mContext, mEtContent);
                if (timePicker != null) {
                    timePicker.show();
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed result for request 17 that carries data replaces repeat and its label.
        if (requestCode == 17 && resultCode == Activity.RESULT_OK && data != null) {
            repeat = data.getStringExtra("selectedTitle");
            mTvRepeat.setText(repeat);
        }
    }

    /**
     * Checks run in order: a non-empty title, then a chosen start time. The bean is built, the
     * network is checked, and removed files are deleted before saving.
     */
    public void saveReminder() {
        // The title is not trimmed but the content is, so a title of only spaces passes this
        // check.
        String title = mEtTitle.getText().toString();
        if (TextUtils.isEmpty(title)) {
            ToastUtils.show(mContext, "请输入标题");

        } else {
            String content = mEtContent.getText().toString().trim();
            if (createTime == 0) {
                ToastUtils.show(mContext, "请选择提醒时间");
                return;
            }
            AlarmBean alarmBean = new AlarmBean();
            alarmBean.setTitle(title);
            alarmBean.setContent(content);
            alarmBean.setEndTimeL(endTimeMillis);
            alarmBean.setType(remindType);
            alarmBean.setCategoryName(categoryName);
            alarmBean.setEndTime(endTime);
            alarmBean.setCreateTime(createTime);
            alarmBean.setAlarmRule(alarmRule);
            alarmBean.setRepeat(repeat);
            // The remind time is derived from createTime with a default RemindConfig before the
            // lunar fields are set.
            AlarmUtils.updateRemindTime(alarmBean, createTime, new RemindConfig());
            // The picker's current mode, not the edited bean's, decides useLunar: 1 for lunar, 0
            // otherwise.
            if (timePicker.isLunarCalendar()) {
                alarmBean.setUseLunar(1);
            } else {
                alarmBean.setToDefault("useLunar");
                alarmBean.setUseLunar(0);
            }
            alarmBean.setLunarStartMonth(lunarStartMonth);
            alarmBean.setLunarStartDay(lunarStartDay);
            alarmBean.setLunarEndMonth(lunarEndMonth);
            alarmBean.setLunarEndDay(lunarEndDay);
            alarmBean.setDaiban_show(1);
            alarmBean.setCurrentCreateTime(System.currentTimeMillis());
            // Only logged-in users must be online; a user who is not logged in saves offline.
            if (LoginManager.getInstance().isLogin()) {
                if (!NetworkUtils.isConnected(mContext)) {
                    ToastUtils.show(mContext, "网络未连接");
                    return;
                }
            }
            // Removed files are deleted after the network check, so they stay when the save stops
            // for lack of connection.
            if (removedFiles.size() > 0) {
                for (FileAddBean file : removedFiles) {
                    // Only files with a non-zero id are also removed from the data store; the file
                    // on disk is deleted either way.
                    if (file.getId() != 0) {
                        AlmanacDataStore.deleteFileAdd(file.getId());
                    }
                    FileUtils.deleteFile(file.getPath());
                }
                removedFiles.clear();
            }
            // Type 7 reminders are saved through saveAlarm with the current file list.
            if (remindType == 7) {
                saveAlarm(fileList, alarmBean);
            } else {
                // While ImageUploadQueue reports an upload in progress, the save does not run now.
                // A loading indicator is shown, and the bean (in the bundle) and fileList (as obj)
                // are sent to handler as message 1 after one second.
                if (!ImageUploadQueue.getInstance().uploading) {
                    ((AlarmEditPresenter) mPresenter).saveAlarmWithFiles(alarmBean, fileList, true, true);
                } else {
                    showLoading();
                    Message msg = Message.obtain();
                    msg.obj = fileList;
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("alarmBean", alarmBean);
                    msg.setData(bundle);
                    msg.what = 1;
                    handler.sendMessageDelayed(msg, 1000);
                }
            }
        }


    }

    @Override
    public void deleteTempFiles() {
        // Runs only for a new reminder with attachments. It deletes from disk every file of type 2
        // in fileList and skips null entries.
        if (alarmBean == null && fileList.size() > 0) {
            for (FileAddBean fileAddBean : fileList) {
                if (fileAddBean != null && fileAddBean.getType() == 2) {
                    FileUtils.deleteFile(fileAddBean.getPath());
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
