/*
 * Declares the callbacks that HomePresenter2 makes into the home almanac page. The presenter fills
 * each module separately: time-slot guidance, holidays, reminders, solar terms and the daily
 * message with its background. Only the callback for the module that finished is called.
 */
package com.tx.txalmanac.presenter;

import com.dh.commonlibrary.mvp.BaseView;
import com.tx.txalmanac.bean.AlarmBean;
import com.tx.txalmanac.bean.DayMsgBean;
import com.tx.txalmanac.bean.DayMsgBgBean;
import com.tx.txalmanac.bean.JiejiariBean;
import com.tx.txalmanac.bean.ShichenJXBean;
import com.tx.txalmanac.bean.SolarTermBgItem;

import java.util.Calendar;
import java.util.List;

/** 首页（黄历页）各模块的视图，由 HomePresenter2 回调。 */
public interface AlmanacView extends BaseView {
    /** 时辰宜忌；needRefresh 为 true 时刷新模块并预取前后两天，dayOffset 为与今天相差的天数。 */
    void onShichenSelected(ShichenJXBean shichen, boolean needRefresh, int dayOffset);

    /** 即将到来的节假日。 */
    void setHolidays(List<JiejiariBean> list);

    /**
     * Receives request failures from the holiday and daily-message loads.
     */
    void onError(int code, String msg);

    /** 首页提醒模块；addAlarm 为 true 时同时关闭加载框。 */
    void showAlarms(List<AlarmBean> list, boolean addAlarm);

    /**
     * dismissLoading says whether the page should also close its loading dialog; a failed reminder
     * sync passes false.
     */
    void showMessage(int code, String message, boolean dismissLoading);

    /** 全年节气与当前节气（头部背景）。 */
    void setSolarTerms(List<SolarTermBgItem> solarTerms, SolarTermBgItem currentSolarTerm);

    /**
     * The calendar is the date the message was requested for, so the page can discard a reply that
     * arrives after it has moved to another day.
     */
    void showDayMsg(DayMsgBean dayMsgBean, Calendar calendar);

    void showDayMsgBg(DayMsgBgBean bean, Calendar calendar);

    void onDateSelected(Calendar calendar);

    void onDateChanged(Calendar calendar);
}
