package com.tx.txalmanac.presenter;

import com.dh.commonlibrary.net.ResponseCallback;
import com.tx.txalmanac.bean.AlarmBean;
import com.tx.txalmanac.net.AlarmApi;
import com.tx.txalmanac.utils.AlmanacDataStore;

import java.util.List;

/** 本地提醒上传完成后，取回账号下的全部提醒。上传失败时也照样取回，未上传的留待下次。 */
class AlarmPresenter$6 implements ResponseCallback<String> {
    final AlarmSyncPresenter this$0;

    AlarmPresenter$6(AlarmSyncPresenter this$0) {
        this.this$0 = this$0;
    }

    private void fetch() {
        List<AlarmBean> alarms = AlmanacDataStore.getAlarmsForCurrentUser();
        this$0.addSubscription(AlarmApi.getAlarms(new AlarmPresenter$6$1(this, alarms)));
    }

    @Override
    public void onSuccess(String data) {
        fetch();
    }

    @Override
    public void onError(int code, String msg) {
        fetch();
    }
}
