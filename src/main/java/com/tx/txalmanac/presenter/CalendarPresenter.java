package com.tx.txalmanac.presenter;

import com.dh.commonlibrary.net.ResponseCallback;
import com.dh.commonutilslib.AsyncUtils;
import com.google.gson.Gson;
import com.tx.loginmodule.api.AccountApi;
import com.tx.txalmanac.bean.User;
import com.tx.txalmanac.bean.YunshiBean;
import com.tx.txalmanac.net.AlarmApi;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 日历页：所选日期的黄历（宜忌取自黄历数据库，见 CalendarDayCallback），
 * 以及测算用户在该日的运势（今日、明日、本周、本月）。
 */
public class CalendarPresenter extends BasePresenter<CalendarDayView> {
    static final String YUNSHI_API = "v1/cs.yunshi/detail.html";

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
        String day = String.format(Locale.CHINA, "%1$04d-%2$02d-%3$02d", date.get(Calendar.YEAR),
                date.get(Calendar.MONTH) + 1, date.get(Calendar.DAY_OF_MONTH));
        // 运势接口（AlarmApi 里还没有这一项，先经公共的请求入口发出，路径同一风格）。
        Map<String, Object> params = new HashMap<>();
        params.put("user_id", user.getServerUserId());
        params.put("name", user.getUsername() == null ? "" : user.getUsername());
        params.put("gender", user.getGender());
        params.put("birthday", user.getTime() / 1000L);
        params.put("date", day);
        addSubscription(AccountApi.postRequest(AlarmApi.APP_ID, YUNSHI_API, params, new ResponseCallback<String>() {
                    @Override
                    public void onSuccess(String data) {
                        YunshiBean bean = null;
                        try {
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
