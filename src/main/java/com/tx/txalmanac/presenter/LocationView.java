/*
 * Declares the view callback that receives a located default city together with its area id.
 */
package com.tx.txalmanac.presenter;

import com.dh.commonlibrary.mvp.BaseView;
import com.tx.txalmanac.bean.CityBean;

/** 定位得到的默认城市。 */
public interface LocationView extends BaseView {
    void showDefaultCity(CityBean city, String areaId);
}
