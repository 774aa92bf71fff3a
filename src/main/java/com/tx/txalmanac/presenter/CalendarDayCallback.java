/*
 * Builds a CalendarBean with the almanac details for the solar date given at construction. It
 * holds the week name and week of year, the year, month and day ganzhi, the lunar month and day,
 * the zodiac, the solar term and a festival list. It also holds the suitable and unsuitable
 * activities read from jixiongyj.db. doInBackground runs the build and onPostExecute passes the
 * result to owner.view.showDay.
 */
package com.tx.txalmanac.presenter;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dh.commonutilslib.task.BackgroundTask;
import com.haibin.calendarview.c;
import com.tx.txalmanac.bean.CalendarBean;
import com.tx.txalmanac.utils.AlmanacDbHelper;
import com.tx.txalmanac.utils.AlmanacUtils;
import com.wnl.manac.R;

import java.util.Calendar;

/**
 * Calendar工作线程回调：查询并构建某日的历表信息
 */
class CalendarDayCallback implements BackgroundTask {

    private final CalendarPresenter owner;
    private final int year;
    /**
     * month is 1-based; buildDayInfo subtracts one when setting Calendar.MONTH, so month 3 becomes
     * 2.
     */
    private final int month;
    private final int day;

    CalendarDayCallback(CalendarPresenter owner, int year, int month, int day) {
        this.owner = owner;
        this.year = year;
        this.month = month;
        this.day = day;
    }

    @Override
    public Object doInBackground(Object obj) {
        // obj must be an Integer; any other type throws ClassCastException here.
        Integer type = (Integer) obj;
        return buildDayInfo(type);
    }

    @Override
    public void onPostExecute(Object result) {
        deliver((CalendarBean) result);
    }

    public CalendarBean buildDayInfo(Integer type) {
        CalendarBean calendarBean = new CalendarBean();
        // 获取某一天的星期几
        Calendar calendar = Calendar.getInstance();
        // Puts the calendar at the start of the given day; it feeds the week name and the
        // week-of-year lookup.
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DATE, day);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        String week = com.dh.commonutilslib.DateUtils.getWeekName(calendar.get(Calendar.DAY_OF_WEEK));

        // 获取某一天的干支
        int nongliMonth = AlmanacUtils.getLunarMonthNumber(year, month, day);
        // The year ganzhi is element 1 of the array from getGanZhi.
        String nyyg = AlmanacUtils.getGanZhi(year, month, day)[1];
        String nyrg = AlmanacUtils.getDayGanZhi(year, month, day);
        String nymg = AlmanacUtils.getMonthGanZhi(year, month, day);
        AlmanacDbHelper helper = new AlmanacDbHelper();
        SQLiteDatabase db = helper.openDatabase("jixiongyj.db", R.raw.jixiongyj);
        String[] columns = {"gz", "yue", "jishen", "xiong", "yi", "ji"};
        // Rows are limited to the day's lunar month number, then scanned for the one whose gz
        // equals the day ganzhi.
        String selection = "yue=" + nongliMonth;
        Cursor query = db.query("huanglijx", columns, selection, null, null, null, null);
        while (query.moveToNext()) {
            @SuppressLint("Range")
            String gz = query.getString(query.getColumnIndex("gz"));
            // The first matching row wins and the scan stops, with yi and ji split on "、" into
            // arrays. If no row matches, neither array is set.
            if (gz.equals(nyrg)) {
                @SuppressLint("Range")
                String yi = query.getString(query.getColumnIndex("yi"));
                @SuppressLint("Range")
                String ji = query.getString(query.getColumnIndex("ji"));
                String[] yiArr = yi.split("、");
                String[] jiArr = ji.split("、");
                calendarBean.setYiArr(yiArr);
                calendarBean.setJiArr(jiArr);
                break;
            }
        }
        query.close();
        db.close();

        // 获取某一天的农历月份和日
        String[] lunarArr = AlmanacUtils.getLunarMonthDay(year, month, day);
        // Lunar month and day text are joined with no separator.
        String nlmd = lunarArr[0] + lunarArr[1];
        calendarBean.setNongliMonthDay(nlmd);

        // 获取某一天的生肖
        String shengxiao = AlmanacUtils.getShengxiao(year, month, day);
        // 获取某一天在本年中的周数
        long[] datearr = com.dh.commonutilslib.DateUtils.getWeekOfYearInfo(calendar.getTimeInMillis(), year);


        calendarBean.setWeek(week);
        // The second element of getWeekOfYearInfo's result is used as the week count.
        calendarBean.setWeekCount(datearr[1]);
        calendarBean.setYearGZ(nyyg);
        calendarBean.setMonthGZ(nymg);
        calendarBean.setDayGZ(nyrg);
        calendarBean.setShengxiao(shengxiao);
        calendarBean.setSolarTerm(AlmanacUtils.getSolarTerm(year, month, day));
        calendarBean.setJieriList(c.b(year, month, day, null));
        return calendarBean;
    }

    public void deliver(CalendarBean t) {
        // Runs from onPostExecute and hands the finished bean to the presenter's view.
        owner.view.showDay(t);
    }
}
