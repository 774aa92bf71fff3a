/*
 * Receives migration progress: start, completion and upload failure.
 */
package com.tx.txalmanac.presenter;

import com.dh.commonlibrary.mvp.BaseView;
import com.tx.txalmanac.bean.AlarmBean;

import java.util.List;

/** 升级后的数据迁移页。 */
public interface DataUpgradeView extends BaseView {
    void startUpgrade();

    void onSyncStarted();

    void onSyncComplete();

    /** 上传失败：retry 为这一次的重试序号。 */
    void onSyncResult(int code, String msg, List<AlarmBean> alarms, int retry);
}
