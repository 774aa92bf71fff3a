/*
 * Builds the create and edit screen for a schedule reminder on top of RemindCommonFragment,
 * reading and filling its inherited alarmBean, remindType, title and content inputs, fileList and
 * removedFiles. initData picks a default repeat, and initView fills the inputs and the picker's
 * start date from the edited alarmBean or from the current time. After that, the picker, the rule
 * screen and the repeat screen update the fragment's fields as the user changes them. saveSchedule
 * reads those fields back into a new AlarmBean and hands it to saveAlarm or the presenter, or
 * posts it to handler while images are uploading.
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

import butterknife.OnClick;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.dh.commonutilslib.DateUtils;
import com.dh.commonutilslib.FileUtils;
import com.dh.commonutilslib.KeyboardUtils;
import com.dh.commonutilslib.NetworkUtils;
import com.dh.commonutilslib.ToastUtils;
import com.dh.commonutilslib.ViewUtils;
import com.tx.loginmodule.manager.LoginManager;
import com.tx.txalmanac.activity.AlarmRuleActivity;
import com.tx.txalmanac.bean.AlarmBean;
import com.tx.txalmanac.bean.FileAddBean;
import com.tx.txalmanac.bean.FormatSolarBean;
import com.tx.txalmanac.bean.RemindConfig;
import com.tx.txalmanac.bean.TimePickerConfig;
import com.tx.txalmanac.presenter.AlarmEditPresenter;
import com.tx.txalmanac.utils.AlarmUtils;
import com.tx.txalmanac.utils.AlmanacUtils;
import com.tx.txalmanac.utils.AlmanacDataStore;
import com.tx.txalmanac.utils.ImageUploadQueue;
import com.tx.txalmanac.utils.LunarPickerHelper;
import com.wnl.manac.R;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AddScheduleFragment extends RemindCommonFragment {
    /**
     * Defaults for a new reminder. When editing, initView overwrites all three from alarmBean, and
     * saveSchedule stores them as they stand.
     */
    private String alarmRule = "正点提醒";
    private String repeat = "不重复";
    private String categoryName = "默认分类";
    /**
     * Lunar month and day names of the start date. They come from alarmBean or are written by
     * StartTimeSelectListener when the picker is in lunar mode, which is why these two are
     * package-private.
     */
    String lunarStartMonth;
    String lunarStartDay;
    private String lunarEndMonth;
    private String lunarEndDay;
    /**
     * Copied from alarmBean when editing and passed back unchanged to the saved bean. For a new
     * reminder they stay null and 0.
     */
    private String endTime;
    private long endTimeMillis;
    /**
     * Start instant in milliseconds, written by each pick in StartTimeSelectListener. saveSchedule
     * refuses to save while it is 0.
     */
    long createTime;

    /**
     * Built in initView. saveSchedule and StartTimeSelectListener both call isLunarCalendar on it,
     * so both need initView to have run first.
     */
    TimePickerView timePicker;
    /**
     * Date the picker opens on. For a new reminder this is ten minutes earlier than createTime, as
     * traced in initView.
     */
    private Calendar startCalendar;

    @Override
    public void initData(Bundle bundle) {
        super.initData(bundle);

        // Types 2 and 5 start with yearly repeat, but when editing, initView still replaces repeat
        // with the bean's value.
        if (remindType == 2 || remindType == 5) {
            repeat = "按年重复";
        }
    }

    @Override
    @SuppressLint("DefaultLocale")
    public void initView(View rootView) {
        mEtTitle.addTextChangedListener(new TitleLengthWatcher(this));

        // Scratch calendar handed to StartTimeSelectListener, which resets it from every picked
        // date, so its starting value never matters.
        Calendar calendar = Calendar.getInstance();
        startCalendar = Calendar.getInstance();
        if (remindType == 7) {
            mEtTitle.setHint("输入待办事项（必填）");
            mEtContent.setHint("备注");
        }
        if (alarmBean != null) {
            deleteFileOnRemove = true;
            String title;
            // The title falls back to the content when the bean has no title, so a bean saved with
            // only content still shows text in the title box.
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

            alarmRule = alarmBean.getAlarmRule();
            repeat = alarmBean.getRepeat();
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
            // The start label is built from createTime. With a lunar start, the month and day
            // shown are the stored lunar names, while the year, weekday, hour and minute still
            // come from createTime.
            Calendar timeCalendar = Calendar.getInstance();
            timeCalendar.setTimeInMillis(createTime);
            int year = timeCalendar.get(Calendar.YEAR);
            int month = timeCalendar.get(Calendar.MONTH) + 1;
            int day = timeCalendar.get(Calendar.DAY_OF_MONTH);
            int hour = timeCalendar.get(Calendar.HOUR_OF_DAY);
            int minute = timeCalendar.get(Calendar.MINUTE);
            String week = DateUtils.getWeekName(timeCalendar.get(Calendar.DAY_OF_WEEK));

            ViewUtils.show(mTvSolarTitle);
            if (alarmBean.isUseLunarStart()) {
                mTvSolarTitle.setText("农历");
                mTvStartTime.setText(getString(R.string.s_format_time_lunar, year, lunarStartMonth, lunarStartDay, week, hour, minute));
            } else {
                mTvSolarTitle.setText("公历");
                mTvStartTime.setText(getString(R.string.s_format_time, year, month, day, week, hour, minute));
            }
            // The end-time row is shown only when the edited bean has a non-empty end time string.
            if (!TextUtils.isEmpty(alarmBean.getEndTime())) {
                ViewUtils.show(mLayoutEndTime);

                timeCalendar.setTimeInMillis(endTimeMillis);
                int endYear = timeCalendar.get(Calendar.YEAR);
                int endMonth = timeCalendar.get(Calendar.MONTH) + 1;
                timeCalendar.get(Calendar.DAY_OF_MONTH);
                int endHour = timeCalendar.get(Calendar.HOUR_OF_DAY);
                int endMinute = timeCalendar.get(Calendar.MINUTE);
                DateUtils.getWeekName(timeCalendar.get(Calendar.DAY_OF_WEEK));
            }

            List<FileAddBean> files = alarmBean.getFileList();
            if (files != null && files.size() > 0) {
                // The bean's files are appended to the inherited fileList, which saveSchedule
                // later passes on together with the new bean.
                fileList.addAll(files);
            }

            if (alarmBean.isUseLunarStart()) {
                // Move the picker's start date to the solar date of the lunar start
                int currentMonth = startCalendar.get(Calendar.MONTH) + 1;
                int currentDay = startCalendar.get(Calendar.DAY_OF_MONTH);
                // The lunar start is converted to a solar month and day in createTime's year,
                // passing today's month and day from the still untouched startCalendar. The picker
                // then opens on that solar date at the stored hour and minute.
                FormatSolarBean solarInfo = AlarmUtils.convertLunarToSolar(alarmBean, year, currentMonth, currentDay, true, false, false);
                startCalendar.set(Calendar.YEAR, year);
                startCalendar.set(Calendar.MONTH, solarInfo.getMonth() - 1);
                startCalendar.set(Calendar.DATE, solarInfo.getDay());
                startCalendar.set(Calendar.HOUR_OF_DAY, hour);
                startCalendar.set(Calendar.MINUTE, minute);
            } else {
                // A solar start opens the picker exactly at createTime.
                startCalendar.setTimeInMillis(createTime);
            }
        } else {
            // New reminder: the label and createTime are set ten minutes ahead, and then
            // startCalendar is moved back. For example, at 09:55 the row reads 10:05 and
            // createTime holds 10:05, while the picker opens on 09:55.
            startCalendar.add(Calendar.MINUTE, 10);
            int year = startCalendar.get(Calendar.YEAR);
            int month = startCalendar.get(Calendar.MONTH) + 1;
            int day = startCalendar.get(Calendar.DAY_OF_MONTH);
            int hour = startCalendar.get(Calendar.HOUR_OF_DAY);
            int minute = startCalendar.get(Calendar.MINUTE);
            String week = DateUtils.getWeekName(startCalendar.get(Calendar.DAY_OF_WEEK));

            mTvSolarTitle.setText("公历");
            mTvStartTime.setText(getString(R.string.s_format_time, year, month, day, week, hour, minute));
            createTime = startCalendar.getTimeInMillis();
            startCalendar.add(Calendar.MINUTE, -10);
        }
        mTvRule.setText(alarmRule);
        mTvRepeat.setText(repeat);
        LunarPickerHelper pickerHelper = new LunarPickerHelper();
        TimePickerConfig config = new TimePickerConfig();
        config.setNeedHour(true);
        config.setNeedMinute(true);
        // The picker is created only after startCalendar is final, so it opens on the date worked
        // out above. The config turns on the hour and minute columns.
        timePicker = pickerHelper.createPicker(mContext, startCalendar, config, new StartTimeSelectListener(this, calendar));
        super.initView(rootView);
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_bianqian;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }


    @OnClick({R.id.layout_start_time, R.id.layout_end_time, R.id.layout_alarm_rule, R.id.layout_alarm_repeat})
    public void onClick(View v) {
        switch (v.getId()) {
            // The keyboard is hidden before the picker is shown. timePicker stays null until
            // initView has run.
            case R.id.layout_start_time:
                KeyboardUtils.hideSoftInput(mContext, mEtContent);
                if (timePicker != null) {
                    timePicker.show();
                }
                break;
            case R.id.layout_alarm_rule:
                // Rule and repeat both open AlarmRuleActivity: "from" 0 or 1 picks which list it
                // shows, and "selectedTitle" carries the current choice. Request codes 16 and 17
                // are matched in onActivityResult.
                Intent ruleIntent = new Intent(mContext, AlarmRuleActivity.class);
                ruleIntent.putExtra("from", 0);
                ruleIntent.putExtra("selectedTitle", alarmRule);
                startActivityForResult(ruleIntent, 16);
                break;
            case R.id.layout_alarm_repeat:
                Intent repeatIntent = new Intent(mContext, AlarmRuleActivity.class);
                repeatIntent.putExtra("from", 1);
                repeatIntent.putExtra("selectedTitle", repeat);
                startActivityForResult(repeatIntent, 17);
                break;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with a non-null Intent updates the field and its label, so backing out of
        // the screen keeps the previous rule or repeat.
        if (requestCode == 16 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                alarmRule = data.getStringExtra("selectedTitle");
                mTvRule.setText(alarmRule);
            }
        } else if (requestCode == 17 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                repeat = data.getStringExtra("selectedTitle");
                mTvRepeat.setText(repeat);
            }
        }
    }

    /**
     * Checks run in this order: title, start time, then network. Content is trimmed but the title
     * is not, so a title made only of spaces passes the empty check and is stored as typed.
     */
    public void saveSchedule() {
        String title = mEtTitle.getText().toString();
        if (TextUtils.isEmpty(title)) {
            ToastUtils.show(mContext, "请输入标题");
            return;
        }
        String content = mEtContent.getText().toString().trim();
        if (createTime == 0) {
            ToastUtils.show(mContext, "请选择提醒时间");
            return;
        }
        AlarmBean bean = new AlarmBean();
        bean.setTitle(title);
        bean.setContent(content);
        bean.setEndTimeL(endTimeMillis);
        bean.setType(remindType);
        bean.setCategoryName(categoryName);
        bean.setEndTime(endTime);
        bean.setCreateTime(createTime);
        bean.setAlarmRule(alarmRule);
        bean.setRepeat(repeat);

        RemindConfig config = new RemindConfig();
        AlarmUtils.updateRemindTime(bean, createTime, config);

        // When timePicker.isLunarCalendar() is true the bean is stored with useLunar 1; otherwise with 0.
        if (timePicker.isLunarCalendar()) {
            bean.setUseLunar(1);
        } else {
            bean.setToDefault("useLunar");
            bean.setUseLunar(0);
        }

        // A solar pick does not clear these, so the last lunar names are stored even when useLunar
        // is 0.
        bean.setLunarStartMonth(lunarStartMonth);
        bean.setLunarStartDay(lunarStartDay);
        bean.setLunarEndMonth(lunarEndMonth);
        bean.setLunarEndDay(lunarEndDay);
        bean.setCurrentCreateTime(System.currentTimeMillis());

        // Only a logged-in user must be online to save; a logged-out user's save goes ahead
        // offline.
        if (LoginManager.getInstance().isLogin() && !NetworkUtils.isConnected(mContext)) {
            ToastUtils.show(mContext, "网络未连接");
            return;
        }
        // A removed file is deleted from the store only if its id is non-zero, and from disk every
        // time. This runs after the network check, so nothing is deleted when the save stops there.
        if (removedFiles.size() > 0) {
            for (FileAddBean file : removedFiles) {
                if (file.getId() != 0) {
                    AlmanacDataStore.deleteFileAdd(file.getId());
                }
                FileUtils.deleteFile(file.getPath());
            }
            removedFiles.clear();
        }
        // Type 7 is saved through the inherited saveAlarm and returns before the upload queue
        // check and the presenter.
        if (remindType == 7) {
            saveAlarm(fileList, bean);
            return;
        }

        // If ImageUploadQueue reports no upload in progress, the presenter saves the bean and
        // files at once. Otherwise a loading indicator is shown and message 1 goes to handler
        // after 1000 ms, with fileList as obj and the bean under "alarmBean".
        if (!ImageUploadQueue.getInstance().uploading) {
            ((AlarmEditPresenter) mPresenter).saveAlarmWithFiles(bean, fileList, true, true);
        } else {
            showLoading();
            Message message = Message.obtain();
            message.obj = fileList;
            Bundle data = new Bundle();
            data.putSerializable("alarmBean", bean);
            message.setData(data);
            message.what = 1;
            handler.sendMessageDelayed(message, 1000);
        }
    }

    @Override
    public void deleteTempFiles() {
        // Runs only for a new reminder (alarmBean null): each non-null fileList entry of type 2 is
        // deleted from disk. An edited reminder's files are left alone.
        if (alarmBean == null && fileList.size() > 0) {
            for (FileAddBean bean : fileList) {
                if (bean != null && bean.getType() == 2) {
                    FileUtils.deleteFile(bean.getPath());
                }
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 标题输入监听：标题最多20个字，超出部分截掉并提示。
     */
    static class TitleLengthWatcher implements TextWatcher {
      static final int MAX_LENGTH = 20;

      final AddScheduleFragment fragment;

      TitleLengthWatcher(AddScheduleFragment fragment) {
        this.fragment = fragment;
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        // Deleting inside afterTextChanged fires the watcher again, but the text is then exactly
        // 20 long, so it stops there. Pasting 25 characters leaves the first 20. The length counts
        // UTF-16 chars.
        if (s.length() > MAX_LENGTH) {
          s.delete(MAX_LENGTH, s.length());
          ToastUtils.show(fragment.mContext, "标题最多" + MAX_LENGTH + "个字");
        }
      }
    }

    /**
     * Picker callback that turns the picked date into the start label and createTime, writing
     * directly to the fragment's package-private fields and views.
     */
    static class StartTimeSelectListener implements OnTimeSelectListener {
      final AddScheduleFragment fragment;

      final Calendar calendar;

      StartTimeSelectListener(AddScheduleFragment fragment, Calendar calendar) {
        this.fragment = fragment;
        this.calendar = calendar;
      }

      @Override
      public void onTimeSelect(Date date, View view) {
        this.calendar.setTime(date);
        // Seconds and milliseconds are zeroed so createTime falls on a whole minute: picking
        // 10:05:37 stores 10:05:00.000.
        this.calendar.set(Calendar.SECOND, 0);
        this.calendar.set(Calendar.MILLISECOND, 0);
        int year = this.calendar.get(Calendar.YEAR);
        int month = this.calendar.get(Calendar.MONTH) + 1;
        int day = this.calendar.get(Calendar.DAY_OF_MONTH);
        int hour = this.calendar.get(Calendar.HOUR_OF_DAY);
        int minute = this.calendar.get(Calendar.MINUTE);
        String week = DateUtils.getWeekName(this.calendar.get(Calendar.DAY_OF_WEEK));
        ViewUtils.show(this.fragment.mTvSolarTitle);
        // When timePicker.isLunarCalendar() is true, the lunar month and day are kept on the fragment for
        // saveSchedule to store.
        if (this.fragment.timePicker.isLunarCalendar()) {
          // getLunarMonthDay receives the picked year, 1-based month and day. Its result is read
          // as the lunar month name at index 0 and the day name at index 1.
          String[] lunar = AlmanacUtils.getLunarMonthDay(year, month, day);
          this.fragment.lunarStartMonth = lunar[0];
          this.fragment.lunarStartDay = lunar[1];
          this.fragment.mTvSolarTitle.setText("农历");
          this.fragment.mTvStartTime.setText(this.fragment.getString(R.string.s_format_time_lunar, year,
              this.fragment.lunarStartMonth, this.fragment.lunarStartDay, week, hour, minute));
        } else {
          this.fragment.mTvSolarTitle.setText("公历");
          this.fragment.mTvStartTime.setText(this.fragment.getString(R.string.s_format_time, year, month, day, week,
              hour, minute));
        }
        // Runs in both modes, so createTime always holds the picked instant, whichever label
        // format was shown.
        this.fragment.createTime = this.calendar.getTimeInMillis();
      }
    }
}
