/*
 * Declares the callbacks of the home almanac presenter. Every method has an empty default body, so
 * an implementer overrides only the modules it shows and ignores the rest.
 */
package com.tx.txalmanac.presenter;

import com.tx.txalmanac.almanac.DayAlmanacInfo;
import com.tx.txalmanac.bean.AlmanacCategoryData;
import com.tx.txalmanac.bean.BaseCSItem;
import com.tx.txalmanac.bean.ShichenJXBean;

import java.util.List;

/** AlmanacPresenter 的视图：首页黄历翻页、时辰、今日五行、测算条目，以及宜忌分类。 */
public interface HomePresenter {
    default void onRequestFinished() {
    }

    default void onCsItemsLoaded(List<BaseCSItem> items) {
    }

    default void onAlmanacLoaded(int position) {
    }

    default void onLoadFailed(int code, String msg) {
    }

    default void onReminderLoaded(DayAlmanacInfo info, int position) {
    }

    default void onShichenLoaded(ShichenJXBean bean, int position) {
    }

    default void showCategories(AlmanacCategoryData data) {
    }
}
