package com.tx.txalmanac.presenter;

import com.dh.commonutilslib.ThreadUtils;
import com.tx.txalmanac.bean.CityBean;
import com.tx.txalmanac.utils.AlmanacDataStore;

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
                if (city != null) {
                    // 定位城市成为唯一的默认城市（loadCity 只给新城市标了默认）
                    AlmanacDataStore.setDefaultCity(city);
                }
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
