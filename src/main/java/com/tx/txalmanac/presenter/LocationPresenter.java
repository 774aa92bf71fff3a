package com.tx.txalmanac.presenter;

import com.dh.commonutilslib.ThreadUtils;
import com.tx.txalmanac.bean.CityBean;

/**
 * 把定位得到的地区 id 设为默认城市：与已存城市不同时替换，从城市库读出城市信息并保存。
 */
public class LocationPresenter extends BasePresenter<LocationView> {

    public void setLocatedArea(final String areaId) {
        if (areaId == null || areaId.length() == 0) {
            return;
        }
        final LocationPresenter$5 task = new LocationPresenter$5(this, areaId);
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                final CityBean city = task.loadCity(areaId);
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (view != null) {
                            task.deliver(city);
                        }
                    }
                });
            }
        });
    }
}
