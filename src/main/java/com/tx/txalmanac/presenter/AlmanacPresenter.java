/*
 * Presenter behind the home almanac page. Each load runs its work through ThreadUtils, AsyncUtils
 * or AlarmApi and registers it with addSubscription. The view is checked for null before use in
 * every callback except the categories path, whose handling lives in AlmanacCategoryCallback.
 * Results for a day carry the pager position they were requested for, so the page can match each
 * answer to its page. Date facts come from AlmanacFacts, and only loadCsItems goes to the server.
 */
package com.tx.txalmanac.presenter;

import com.dh.commonlibrary.net.ResponseCallback;
import com.dh.commonutilslib.AsyncUtils;
import com.dh.commonutilslib.ThreadUtils;
import com.dh.commonutilslib.TimeUtils;
import com.dh.commonutilslib.task.BackgroundTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tx.txalmanac.almanac.DayAlmanacInfo;
import com.tx.txalmanac.bean.BaseCSItem;
import com.tx.txalmanac.bean.ShichenJXBean;
import com.tx.txalmanac.net.AlarmApi;
import com.tx.txalmanac.utils.AlmanacDataManager;
import com.tx.txalmanac.utils.AlmanacUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 首页黄历：翻页数据、时辰宜忌、今日五行、测算条目；宜忌分类页的分类列表。
 */
public class AlmanacPresenter extends BasePresenter<HomePresenter> {

    /** 确保黄历本地数据已读入，然后让页面跳到 position。 */
    public void loadAlmanac(final int position, int preloadCount) {
        addSubscription(ThreadUtils.execute(new BackgroundTask<Boolean, Integer>() {
            @Override
            public Boolean doInBackground(Integer param) {
                // Only whether the data manager yields local data matters here. The data itself is
                // not passed to the view.
                return AlmanacDataManager.getInstance().getLocalData() != null;
            }

            @Override
            public void onPostExecute(Boolean loaded) {
                if (view == null) {
                    return;
                }
                // A null result counts as failure. On failure the error is reported first, and the
                // page is still moved to position.
                if (loaded != null && loaded) {
                    view.onAlmanacLoaded(position);
                } else {
                    view.onLoadFailed(-1, "黄历数据加载失败");
                    view.onAlmanacLoaded(position);
                }
            }
        }));
    }

    /** 选中日期的今日五行，随翻页位置交回。 */
    public void loadReminder(final Calendar calendar) {
        // Computed on the calling thread before the task starts, from the same calendar the day
        // facts use.
        final int position = AlmanacUtils.getPosition(calendar);
        addSubscription(ThreadUtils.execute(new BackgroundTask<DayAlmanacInfo, Integer>() {
            @Override
            public DayAlmanacInfo doInBackground(Integer param) {
                // Calendar.MONTH is zero-based, hence the +1 for the 1-based month AlmanacFacts
                // passes to Solar.
                return AlmanacFacts.buildDayInfo(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                        calendar.get(Calendar.DAY_OF_MONTH));
            }

            @Override
            public void onPostExecute(DayAlmanacInfo info) {
                if (view != null) {
                    view.onReminderLoaded(info, position);
                }
            }
        }));
    }

    /** 某天的十二时辰宜忌，position 为翻页位置。 */
    public void loadShichen(final int year, final int month, final int day, final int position) {
        addSubscription(ThreadUtils.execute(new BackgroundTask<ShichenJXBean, Integer>() {
            @Override
            public ShichenJXBean doInBackground(Integer param) {
                // buildShichen sets position -1, which is replaced on both branches below.
                ShichenJXBean bean = AlmanacFacts.buildShichen(year, month, day);
                // 今天选中当前时辰（与翻页时的算法一致：时辰序号减一，0 变 11），其他日子选子时。
                Calendar now = Calendar.getInstance();
                if (now.get(Calendar.YEAR) == year && now.get(Calendar.MONTH) + 1 == month
                        && now.get(Calendar.DAY_OF_MONTH) == day) {
                    int idx = TimeUtils.getShichenIndex(now.get(Calendar.HOUR_OF_DAY));
                    // For example, an index of 3 gives position 2, and an index of 0 wraps to 11.
                    bean.setShichenPosition(idx == 0 ? 11 : idx - 1);
                } else {
                    bean.setShichenPosition(0);
                }
                return bean;
            }

            @Override
            public void onPostExecute(ShichenJXBean bean) {
                if (view != null) {
                    view.onShichenLoaded(bean, position);
                }
            }
        }));
    }

    /** 测算条目（广告位 position，count 条）。 */
    public void loadCsItems(String position, String count) {
        addSubscription(AlarmApi.getCsItems(position, count, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String data) {
                // If parsing fails or the data is empty, items stays null and the view receives an
                // empty list instead.
                List<BaseCSItem> items = null;
                try {
                    items = new Gson().fromJson(data, new TypeToken<List<BaseCSItem>>() {
                    }.getType());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (view != null) {
                    view.onCsItemsLoaded(items == null ? new ArrayList<BaseCSItem>() : items);
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (view != null) {
                    view.onLoadFailed(code, msg);
                }
            }

            // onRequestFinished is sent from onFinish, separately from whatever onSuccess or
            // onError already sent.
            @Override
            public void onFinish() {
                if (view != null) {
                    view.onRequestFinished();
                }
            }
        }));
    }

    /** 宜忌分类（按 常用、婚姻、生活、工商、建筑、祭祀 排序），结果交给 showCategories。 */
    public void loadCategories() {
        addSubscription(AsyncUtils.run(new AlmanacCategoryCallback(this)));
    }
}
