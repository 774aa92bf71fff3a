/*
 * Runs a seven-page pager over a map of day messages keyed y-M-d without zero padding. initView
 * opens on the last item and sends one request per day, each asking the server for a zero-padded
 * date. Each reply that parses is completed with HomePresenter2.completeDayMsg, stored under its
 * day's key, and then the whole adapter is refreshed. The adapter hands pages back through
 * bindEmptyDay, which builds a placeholder message with the default background.
 */
package com.tx.txalmanac.activity;

import android.support.v4.view.ViewPager;

import com.dh.commonlibrary.net.ResponseCallback;
import com.google.gson.Gson;
import com.tx.txalmanac.adapter.DayMsgPagerAdapter;
import com.tx.txalmanac.adapter.DayMsgViewHolder;
import com.tx.txalmanac.bean.DayMsgBean;
import com.tx.txalmanac.callback.EmptyDayBinder;
import com.tx.txalmanac.net.AlarmApi;
import com.tx.txalmanac.presenter.HomePresenter2;
import com.wnl.manac.R;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 每日一言（首页每日一言卡片点开）：今天与之前六天共七页，每页是后台那天的一言与背景；
 * 后台没有的那天显示日期、农历与宜，文字为“暂无每日一言”。
 */
public class DayMsgActivity extends BaseActivity implements EmptyDayBinder {

    ViewPager mViewPager;
    DayMsgPagerAdapter mAdapter;
    /**
     * load fills this map, and each put is followed by notifyDataSetChanged on the adapter that
     * was given this map.
     */
    final Map<String, DayMsgBean> mDayMsgs = new HashMap<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_day_msg;
    }

    @Override
    public void initView() {
        if (mTvTitle != null) {
            mTvTitle.setText("每日一言");
        }
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        mAdapter = new DayMsgPagerAdapter(this, mDayMsgs);
        mAdapter.setEmptyDayBinder(this);
        mViewPager.setAdapter(mAdapter);
        // Item 6 is the last of the seven; the loop below loads the days from six back up to
        // today.
        mViewPager.setCurrentItem(6, false);
        for (int i = 0; i < 7; i++) {
            // Each day needs its own Calendar because load's callback keeps the instance it was
            // given.
            Calendar day = Calendar.getInstance();
            day.add(Calendar.DATE, i - 6);
            load(day);
        }
    }

    private void load(final Calendar day) {
        // Two formats are built. For month 3, day 5 the map key ends in -3-5, while the date sent
        // to the API ends in -03-05.
        final String key = String.format(Locale.CHINA, "%1$d-%2$d-%3$d", day.get(Calendar.YEAR),
                day.get(Calendar.MONTH) + 1, day.get(Calendar.DAY_OF_MONTH));
        String date = String.format(Locale.CHINA, "%1$04d-%2$02d-%3$02d", day.get(Calendar.YEAR),
                day.get(Calendar.MONTH) + 1, day.get(Calendar.DAY_OF_MONTH));
        AlarmApi.getDayMessage(date, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String data) {
                DayMsgBean bean = null;
                try {
                    bean = new Gson().fromJson(data, DayMsgBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Replies that fail to parse, or that arrive after finish, are dropped. onError
                // does nothing, so that day stays on its placeholder.
                if (bean != null && !isFinishing()) {
                    mDayMsgs.put(key, HomePresenter2.completeDayMsg(bean, day));
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(int code, String msg) {
            }
        });
    }

    @Override
    public void bindEmptyDay(int position, Calendar day, DayMsgViewHolder holder) {
        // The placeholder goes through the same completeDayMsg as server data and through
        // fillDayViews, so it is filled like a loaded page, with a fixed background.
        DayMsgBean empty = new DayMsgBean();
        empty.setMessage("暂无每日一言");
        HomePresenter2.completeDayMsg(empty, day);
        holder.backgroundImage.setImageResource(R.mipmap.day_msg_bg);
        mAdapter.fillDayViews(holder, day, day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1,
                day.get(Calendar.DAY_OF_MONTH), empty);
    }
}
