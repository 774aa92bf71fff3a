/*
 * View contract for one day's auspicious (yi) and inauspicious (ji) activities, which
 * YiJiPresenter fills before calling hideLoading.
 */
package com.tx.txalmanac.presenter;

import com.dh.commonlibrary.mvp.BaseView;

import org.json.JSONArray;

/** 天气页里当天的宜忌。 */
public interface YiJiContract {
    interface YiJiView extends BaseView {
        /** lines 为一条条宜事；jieqi 为节气名（没有为空串），urls 为节气链接（可为空数组）。 */
        void showYi(String[] lines, String jieqi, JSONArray urls);

        void showJi(String[] lines, String jieqi, JSONArray urls);
    }
}
