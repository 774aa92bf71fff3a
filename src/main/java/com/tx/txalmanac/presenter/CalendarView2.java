/*
 * Declares the calendar page's callbacks. User loading, month holiday markers, reminder lists and
 * to-do saves each report back through their own methods. Some method names differ from what they
 * report; the comments give the meaning.
 */
package com.tx.txalmanac.presenter;

import com.dh.commonlibrary.mvp.BaseView;
import com.haibin.calendarview.Calendar;
import com.tx.txalmanac.bean.AlarmBean;
import com.tx.txalmanac.bean.User;
import com.tx.txalmanac.event.ReminderState;

import java.util.List;

/**
 * 日历页的视图（AlarmCalendarPresenter 回调）。hideLoading 沿用原名，表示请求开始时显示加载。
 */
public interface CalendarView2 extends BaseView {
    /** 本地缓存里的已选用户。 */
    void setUser(User user);

    /** 登录用户信息取回后，交给 Presenter 同步测算用户。 */
    void onUserInfoResult(User user);

    /** 从服务器取到（或刷新了）测算用户；null 表示没有。 */
    void onLoginSuccess(User user);

    /** 按服务器 id 刷新用户失败。 */
    void onRequestFailed(int code, String msg);

    /**
     * schemes and allSchemes are the calendar library's Calendar type, not java.util.Calendar; the
     * date arguments echo the request.
     */
    void onSchemesLoaded(List<Calendar> schemes, List<Calendar> allSchemes, int year, int month, int day, boolean isCurrent, int defaultYear);

    /**
     * isDismiss tells the page whether to close its loading dialog.
     */
    void onAlarmsLoaded(List<AlarmBean> alarms, boolean isDismiss);

    void onErrorWithToast(int code, String msg, boolean dismiss);

    /** 待办状态保存成功；fromServer 表示已同步到服务器。 */
    void onYunshiLoaded(boolean fromServer, ReminderState state);

    void onError(int code, String msg);

    void onNoData();

    /** 其他页面增删改了提醒。 */
    void onAlarmChanged(AlarmBean alarm, int handleType);
}
