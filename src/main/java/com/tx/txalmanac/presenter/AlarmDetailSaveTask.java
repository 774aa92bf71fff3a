/*
 * First step of the online background change. It wraps the chosen image in a one-item FileAddBean
 * list typed as an image, then passes that list with the alarm to
 * AlarmDetailPresenter.uploadFiles.
 */
package com.tx.txalmanac.presenter;

import com.dh.commonutilslib.task.BackgroundTask;
import com.tx.txalmanac.bean.AlarmBean;
import com.tx.txalmanac.bean.FileAddBean;
import com.tx.txalmanac.enums.FileType;

import java.util.ArrayList;
import java.util.List;

/** 有网络时更换提醒背景：把选中的图片作为附件上传，上传成功后再更新提醒。 */
class AlarmDetailSaveTask implements BackgroundTask<List<FileAddBean>, Integer> {
    final AlarmDetailPresenter presenter;
    final String imagePath;
    final AlarmBean alarm;

    AlarmDetailSaveTask(AlarmDetailPresenter presenter, String imagePath, AlarmBean alarm) {
        this.presenter = presenter;
        this.imagePath = imagePath;
        this.alarm = alarm;
    }

    @Override
    public List<FileAddBean> doInBackground(Integer param) {
        List<FileAddBean> files = new ArrayList<>();
        FileAddBean file = new FileAddBean();
        file.setType(FileType.IMAGE.getType());
        file.setPath(imagePath);
        files.add(file);
        return files;
    }

    @Override
    public void onPostExecute(List<FileAddBean> files) {
        // The alarm is handed on unchanged; this task does not touch its stored background path.
        presenter.uploadFiles(files, alarm);
    }
}
