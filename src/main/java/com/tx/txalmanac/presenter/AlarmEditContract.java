/*
 * Methods a presenter offers to save an alarm together with its FileAddBean attachments, with
 * flags that steer the server-side and upload choices.
 */
package com.tx.txalmanac.presenter;

import com.tx.txalmanac.bean.AlarmBean;
import com.tx.txalmanac.bean.FileAddBean;

import java.util.List;

/** 新建/编辑提醒的保存流程。 */
public interface AlarmEditContract {
    void prepareFiles(List<FileAddBean> files, AlarmBean alarm);

    void saveAlarm(AlarmBean alarm, List<FileAddBean> files, boolean isServerSided);

    void saveAlarmWithFiles(AlarmBean alarm, List<FileAddBean> files, boolean isServerSided, boolean canUploadToServer);
}
