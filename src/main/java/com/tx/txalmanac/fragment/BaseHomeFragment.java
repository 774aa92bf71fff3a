/*
 * Shared base for the two home calendar tabs. onCreate builds and attaches a presenter and
 * registers on the default EventBus, and onDestroy undoes both. onViewInflated finds the common
 * header and sizes the status-bar placeholder. One firstVisible flag, checked from both onResume
 * and onHiddenChanged, runs onFirstVisible once, whichever callback first sees the page shown.
 * Reminder changes made by other pages arrive through onRemindChanged and reach onAlarmChanged,
 * which passes them on when the subclass implements AlarmItemListener.
 */
package com.tx.txalmanac.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.dh.commonlibrary.mvp.BasePresenter;
import com.dh.commonutilslib.DensityUtils;
import com.tx.txalmanac.bean.AlarmBean;
import com.tx.txalmanac.bean.RemindChangeEvent;
import com.tx.txalmanac.listener.AlarmItemListener;
import com.wnl.manac.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.Calendar;

/**
 * 首页两个日历标签页（黄历、万年历）的基类：持有选中的日期与presenter，
 * 找到公共的头部控件，注册EventBus并把提醒变化分发给子类。
 */
public abstract class BaseHomeFragment extends BaseFragment {

    public BasePresenter presenter;

    /**
     * 当前选中的日期
     */
    public Calendar selectedCalendar = Calendar.getInstance();
    /**
     * 请求节假日时使用的日期（跟随选中日期）
     */
    public Calendar dayCalendar = Calendar.getInstance();

    public View mLayoutHeader;
    public View mViewStatusBarPlace;

    /**
     * Starts true and is cleared by whichever of onResume or onHiddenChanged first sees the
     * fragment visible, so onFirstVisible runs at most once per instance.
     */
    private boolean firstVisible = true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = createPresenter2();
        if (presenter != null) {
            presenter.attachView(this);
        }
        // Checked first because EventBus throws when an already registered subscriber registers
        // again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    protected BasePresenter createPresenter() {
        return null;
    }

    /**
     * Subclasses may override either method; by default this delegates to createPresenter, which
     * returns null, so presenter stays null and attach and destroy are skipped.
     */
    protected BasePresenter createPresenter2() {
        return createPresenter();
    }

    @Override
    protected void onViewInflated(View view) {
        mLayoutHeader = view.findViewById(R.id.layout_header_container);
        mViewStatusBarPlace = view.findViewById(R.id.view_status_bar_place);
        // The placeholder is optional in a layout; when present its height becomes the status-bar
        // height, so the header below it clears the status bar.
        if (mViewStatusBarPlace != null) {
            ViewGroup.LayoutParams lp = mViewStatusBarPlace.getLayoutParams();
            lp.height = DensityUtils.getStatusBarHeight(mContext);
            mViewStatusBarPlace.setLayoutParams(lp);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fragment added hidden still receives onResume, so isHidden defers it; its first
        // display then arrives through onHiddenChanged(false).
        if (firstVisible && !isHidden()) {
            firstVisible = false;
            onFirstVisible();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && firstVisible) {
            firstVisible = false;
            onFirstVisible();
        }
    }

    /**
     * 第一次显示时调用
     */
    public void onFirstVisible() {
    }

    /**
     * 重新加载当前页面数据
     */
    public void refreshData() {
    }

    /**
     * 重新加载黄历
     */
    public void refreshAlmanac() {
    }

    /**
     * 选中日期已改变（selectedCalendar已更新）
     */
    public void onDateChanged() {
        // A clone rather than the same object, so later edits to selectedCalendar do not move
        // dayCalendar until onDateChanged runs again.
        dayCalendar = (Calendar) selectedCalendar.clone();
    }

    /**
     * 提醒新增、修改或删除
     */
    public void onAlarmChanged(AlarmBean alarmBean, int type) {
        if (this instanceof AlarmItemListener) {
            ((AlarmItemListener) this).updateAlarm(alarmBean, type);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRemindChanged(RemindChangeEvent event) {
        // 由本页面发出的变化已在本页处理
        if (event == null || getClass().getName().equals(event.getFromByClassName())) {
            return;
        }
        if (event.getAlarmBean() != null) {
            onAlarmChanged(event.getAlarmBean(), event.getHandleType());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (presenter != null) {
            presenter.destroy();
        }
    }
}
