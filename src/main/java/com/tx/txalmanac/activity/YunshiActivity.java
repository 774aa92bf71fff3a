/*
 * A page showing one fortune section for the profile the logged-in user has selected, built on
 * SimpleInfoActivity. The header title and the section shown both come from EXTRA_TYPE. showInfo
 * sends a logged-out user to log in and a user with no selected profile to create one, and it
 * closes this page in both cases. Otherwise it asks CalendarPresenter for the fortune of the
 * chosen day. The answer arrives in showYunshi, which fills the title and body with setInfo.
 */
package com.tx.txalmanac.activity;

import android.content.Intent;

import com.dh.commonutilslib.ToastUtils;
import com.tx.loginmodule.manager.LoginManager;
import com.tx.txalmanac.bean.CalendarBean;
import com.tx.txalmanac.bean.User;
import com.tx.txalmanac.bean.YunshiBean;
import com.tx.txalmanac.callback.OnCalendarItemClickListener;
import com.tx.txalmanac.delegate.LoginDelegate;
import com.tx.txalmanac.presenter.CalendarDayView;
import com.tx.txalmanac.presenter.CalendarPresenter;
import com.tx.txalmanac.utils.AlmanacDataStore;
import com.wnl.manac.R;

import java.util.Calendar;

/**
 * 今日运势：已选测算资料今天（或 EXTRA_DAY 所给那天）的运势（与万年历页运势卡片同样取）。未登录时去登录，没有测算资料时去新建，
 * 同那张卡片的用户行。EXTRA_TYPE 为明日、本周、本月（OnCalendarItemClickListener 的 type）时显示同一份运势里的那一段。
 */
public class YunshiActivity extends SimpleInfoActivity implements CalendarDayView {
    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_DAY = "day";
    private final CalendarPresenter presenter = new CalendarPresenter();
    private User user;

    @Override
    public int getLayoutId() {
        return R.layout.activity_yunshi;
    }

    @Override
    protected String getHeaderTitle() {
        // Any type other than tomorrow, week or month, including a missing extra, is shown as
        // today's fortune.
        int type = getIntent().getIntExtra(EXTRA_TYPE, OnCalendarItemClickListener.type_today);
        return type == OnCalendarItemClickListener.type_tomorrow ? "明日运势" : type == OnCalendarItemClickListener.type_week
                ? "本周运势" : type == OnCalendarItemClickListener.type_month ? "本月运势" : "今日运势";
    }

    @Override
    protected void showInfo() {
        // Login is started through LoginDelegate and this page closes, so it does not come back by
        // itself after login.
        if (!LoginManager.getInstance().isLogin()) {
            LoginDelegate.getInstance().init(this);
            LoginDelegate.getInstance().login();
            finish();
            return;
        }
        // Takes the first stored profile marked as selected. If none is marked, user stays null.
        for (User u : AlmanacDataStore.getUsers(LoginManager.getInstance().getUserData().getUid())) {
            if (u.isSelected()) {
                user = u;
                break;
            }
        }
        if (user == null) {
            startActivity(new Intent(this, ProfileActivity.class).putExtra(ProfileActivity.EXTRA_CREATE, true));
            finish();
            return;
        }
        // The presenter is attached only after the login and profile checks pass, so a closing
        // page never starts a request.
        presenter.attachView(this);
        Calendar day = Calendar.getInstance();
        // Without EXTRA_DAY the current time is kept, so the default is today.
        day.setTimeInMillis(getIntent().getLongExtra(EXTRA_DAY, day.getTimeInMillis()));
        presenter.loadYunshi(user, day);
    }

    @Override
    public void showYunshi(YunshiBean bean) {
        int type = getIntent().getIntExtra(EXTRA_TYPE, OnCalendarItemClickListener.type_today);
        // The week and month branches show only scores. The day branch also shows the lucky
        // number, colour and peach-blossom text.
        if (type == OnCalendarItemClickListener.type_week) {
            YunshiBean.Week week = bean.getWeek();
            setInfo(user.getUsername() + "  " + week.getStart() + "~" + week.getEnd(), week.getAll().getFen() + "分\n\n感情："
                    + week.getGanqing().getFen() + "\n事业：" + week.getShiye().getFen() + "\n财运：" + week.getCaiyun().getFen());
            return;
        }
        if (type == OnCalendarItemClickListener.type_month) {
            YunshiBean.Month month = bean.getMonth();
            setInfo(user.getUsername() + "  " + month.getMonth() + "月", month.getFen() + "分\n\n感情："
                    + month.getGangqing().getFen() + "\n事业：" + month.getShiye().getFen() + "\n财运：" + month.getCaiyun().getFen());
            return;
        }
        // Tomorrow uses the tomorrow fortune and tomorrow advice from the same reply, not a
        // separate request.
        boolean tomorrow = type == OnCalendarItemClickListener.type_tomorrow;
        YunshiBean.Day day = tomorrow ? bean.getTomorrow() : bean.getDay();
        YunshiBean.Kaiyun kaiyun = tomorrow ? bean.getTomorrow_kaiyun() : bean.getKaiyun();
        setInfo(user.getUsername() + "  " + day.getDay(),
                day.getFen() + "分  " + day.getDesc() + "\n\n幸运数字：" + kaiyun.getLuck().getNumber()
                        + "\n幸运颜色：" + kaiyun.getLuck().getColor() + "\n桃花：" + kaiyun.getTaohua());
    }

    @Override
    public void onYunshiFailed(int code, String msg) {
        ToastUtils.show(this, msg);
    }

    @Override
    public void showDay(CalendarBean bean) {
    }

    @Override
    protected void onDestroy() {
        presenter.detachView();
        super.onDestroy();
    }
}
