package com.tx.txalmanac.presenter;

import com.dh.commonlibrary.net.ResponseCallback;
import com.dh.commonutilslib.ThreadUtils;
import com.tx.txalmanac.bean.AlarmBean;

import java.util.List;

/** 取回服务器提醒后，在后台用它们替换 alarms（本地原有提醒）。 */
class AlarmPresenter$6$1 implements ResponseCallback<String> {
    final AlarmPresenter$6 this$1;
    final List<AlarmBean> alarms;

    AlarmPresenter$6$1(AlarmPresenter$6 this$1, List<AlarmBean> alarms) {
        this.this$1 = this$1;
        this.alarms = alarms;
    }

    @Override
    public void onSuccess(String json) {
        ThreadUtils.execute(new AlarmPresenter$6$1$1(this, json));
    }

    @Override
    public void onError(int code, String msg) {
        if (this$1.this$0.view != null) {
            this$1.this$0.view.onSyncFailed(code, msg);
        }
    }
}
