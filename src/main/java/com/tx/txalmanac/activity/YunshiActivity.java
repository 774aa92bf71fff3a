package com.tx.txalmanac.activity;

import android.content.Intent;

import com.dh.commonutilslib.ToastUtils;
import com.tx.loginmodule.manager.LoginManager;
import com.tx.txalmanac.bean.CalendarBean;
import com.tx.txalmanac.bean.User;
import com.tx.txalmanac.bean.YunshiBean;
import com.tx.txalmanac.delegate.LoginDelegate;
import com.tx.txalmanac.presenter.CalendarDayView;
import com.tx.txalmanac.presenter.CalendarPresenter;
import com.tx.txalmanac.utils.AlmanacDataStore;
import com.wnl.manac.R;

import java.util.Calendar;

/**
 * 今日运势：已选测算资料今天的运势（与万年历页运势卡片同样取）。未登录时去登录，没有测算资料时去新建，
 * 同那张卡片的用户行。
 */
public class YunshiActivity extends SimpleInfoActivity implements CalendarDayView {
    private final CalendarPresenter presenter = new CalendarPresenter();
    private User user;

    @Override
    public int getLayoutId() {
        return R.layout.activity_yunshi;
    }

    @Override
    protected String getHeaderTitle() {
        return "今日运势";
    }

    @Override
    protected void showInfo() {
        if (!LoginManager.getInstance().isLogin()) {
            LoginDelegate.getInstance().init(this);
            LoginDelegate.getInstance().login();
            finish();
            return;
        }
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
        presenter.attachView(this);
        presenter.loadYunshi(user, Calendar.getInstance());
    }

    @Override
    public void showYunshi(YunshiBean bean) {
        YunshiBean.Kaiyun kaiyun = bean.getKaiyun();
        setInfo(user.getUsername() + "  " + bean.getDay().getDay(),
                bean.getDay().getFen() + "分  " + bean.getDay().getDesc() + "\n\n幸运数字：" + kaiyun.getLuck().getNumber()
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
