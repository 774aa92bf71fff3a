/*
 * Receives the list of cities matching a search.
 */
package com.tx.txalmanac.presenter;

import com.dh.commonlibrary.mvp.BaseView;
import com.tx.txalmanac.bean.CityBean;

import java.util.List;

/** 城市搜索结果。 */
public interface CityView extends BaseView {
    void showCities(List<CityBean> cities);
}
