package com.tx.txalmanac.presenter;

import android.os.Handler;
import android.os.Looper;

import com.tx.txalmanac.bean.AlarmBean;
import com.tx.txalmanac.net.AlarmApi;
import com.tx.txalmanac.utils.AlmanacDataStore;

import java.util.List;

/**
 * 登录后同步提醒：先把未登录时建的提醒（uid 0）上传，再取回账号下的全部提醒，
 * 替换本地的提醒（AlarmPresenter$6 → $6$1 → $6$1$1）。context 是解析提醒时用来排定闹钟的 Handler。
 */
public class AlarmSyncPresenter extends BasePresenter<AlarmSyncView> {
    final Handler context = new Handler(Looper.getMainLooper());

    public void syncAlarms() {
        List<AlarmBean> localAlarms = AlmanacDataStore.getAlarmsByUid(0);
        addSubscription(AlarmApi.uploadAlarms(localAlarms, new AlarmPresenter$6(this)));
    }
}
