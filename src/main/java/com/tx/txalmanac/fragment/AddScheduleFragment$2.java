package com.tx.txalmanac.fragment;

import android.view.View;

import com.bigkoo.pickerview.d.h;
import com.dh.commonutilslib.DateUtils;
import com.dh.commonutilslib.ViewUtils;
import com.tx.txalmanac.utils.AlmanacUtils;
import com.wnl.manac.R;

import java.util.Calendar;
import java.util.Date;

/**
 * Picker callback that stores the picked time as createTime and refreshes the start label as solar
 * or lunar.
 */
class AddScheduleFragment$2 implements h {
  final AddScheduleFragment fragment;

  final Calendar calendar;

  AddScheduleFragment$2(AddScheduleFragment fragment, Calendar calendar) {
    this.fragment = fragment;
    this.calendar = calendar;
  }

  @Override
  public void a(Date date, View view) {
    this.calendar.setTime(date);
    // Seconds and milliseconds are cleared so createTime is a whole minute; 10:05:37.250 becomes
    // 10:05:00.000.
    this.calendar.set(Calendar.SECOND, 0);
    this.calendar.set(Calendar.MILLISECOND, 0);
    int year = this.calendar.get(Calendar.YEAR);
    int month = this.calendar.get(Calendar.MONTH) + 1;
    int day = this.calendar.get(Calendar.DAY_OF_MONTH);
    int hour = this.calendar.get(Calendar.HOUR_OF_DAY);
    int minute = this.calendar.get(Calendar.MINUTE);
    String week = DateUtils.getWeekName(this.calendar.get(Calendar.DAY_OF_WEEK));
    ViewUtils.show(this.fragment.mTvSolarTitle);
    // When timePicker.m() is true, the lunar month and day are kept on the fragment for
    // saveSchedule to store.
    if (this.fragment.timePicker.m()) {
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
    this.fragment.createTime = this.calendar.getTimeInMillis();
  }
}
