/*
 * Receives the almanac for the selected calendar day and the fortune result, or the fortune
 * failure.
 */
package com.tx.txalmanac.presenter;

import com.dh.commonlibrary.mvp.BaseView;
import com.tx.txalmanac.bean.CalendarBean;
import com.tx.txalmanac.bean.YunshiBean;

/** 日历页所选日期的黄历与测算用户的运势。 */
public interface CalendarDayView extends BaseView {
    void showDay(CalendarBean bean);

    void showYunshi(YunshiBean bean);

    void onYunshiFailed(int code, String msg);
}
