/*
 * Callbacks for ZXPresenter: a loaded and a failed callback for each of its two lists, plus
 * onComplete, which fires when the article request reports onFinish.
 */
package com.tx.txalmanac.presenter;

import com.dh.commonlibrary.mvp.BaseView;
import com.tx.txalmanac.bean.BaseCSItem;
import com.tx.txalmanac.bean.ZXItemBean;

import java.util.List;

/** 资讯列表。 */
public interface ZXContract {
    interface ZXListView extends BaseView {
        void onZXListLoaded(List<ZXItemBean> items);

        /** code -1 表示一般失败。 */
        void onZXListFailed(int code, String msg);

        /**
         * A parse failure of this list arrives here as an empty list, not through onCSListFailed.
         */
        void onCSListLoaded(List<BaseCSItem> items);

        void onCSListFailed(int code, String msg);

        void onComplete();
    }
}
