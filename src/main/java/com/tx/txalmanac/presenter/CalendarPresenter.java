/*
 * Loads the selected day's almanac and the user's fortune for the calendar page. The almanac work
 * runs through AsyncUtils. The fortune call is made through AlarmApi.getYunshi, and its JSON reply
 * is parsed into YunshiBean. Both go through addSubscription.
 */
package com.tx.txalmanac.presenter;

import com.dh.commonlibrary.net.ResponseCallback;
import com.dh.commonutilslib.AsyncUtils;
import com.google.gson.Gson;
import com.tx.loginmodule.manager.LoginManager;
import com.tx.txalmanac.bean.User;
import com.tx.txalmanac.bean.YunshiBean;
import com.tx.txalmanac.net.AlarmApi;

import java.util.Calendar;
import java.util.Locale;

/**
 * 日历页：所选日期的黄历（宜忌取自黄历数据库，见 CalendarDayCallback），
 * 以及测算用户在该日的运势（今日、明日、本周、本月）。
 */
public class CalendarPresenter extends BasePresenter<CalendarDayView> {
    public void loadDay(int year, int month, int day) {
        addSubscription(AsyncUtils.run(new CalendarDayCallback(this, year, month, day)));
    }

    /**
     * 运势：有服务器 id 的用户按 id 取，否则按姓名、性别、出生时间取。
     */
    public void loadYunshi(User user, Calendar date) {
        if (user == null) {
            return;
        }
        // Zero-padded yyyy-MM-dd. Calendar months start at 0, hence the +1.
        String day = String.format(Locale.CHINA, "%1$04d-%2$02d-%3$02d", date.get(Calendar.YEAR),
                date.get(Calendar.MONTH) + 1, date.get(Calendar.DAY_OF_MONTH));
        // 已登录且用户存在服务器上时按服务器 id 取，否则按资料取
        int serverUserId = LoginManager.getInstance().isLogin() ? user.getServerUserId() : 0;
        // getTime() is in milliseconds; dividing by 1000 sends the birth time in seconds.
        addSubscription(AlarmApi.getYunshi(serverUserId, user.getUsername(), user.getGender(), user.getTime() / 1000L, day,
                new ResponseCallback<String>() {
                    @Override
                    public void onSuccess(String data) {
                        YunshiBean bean = null;
                        try {
                            // Parsing happens before the view check, so a reply that cannot be
                            // parsed and one that arrives after detach both end quietly.
                            bean = new Gson().fromJson(data, YunshiBean.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (view == null) {
                            return;
                        }
                        if (bean != null) {
                            view.showYunshi(bean);
                        } else {
                            // A parse failure is reported with code -1, so the page handles it
                            // like a network error.
                            view.onYunshiFailed(-1, "运势数据解析失败");
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        if (view != null) {
                            view.onYunshiFailed(code, msg);
                        }
                    }
                }));
    }
}
