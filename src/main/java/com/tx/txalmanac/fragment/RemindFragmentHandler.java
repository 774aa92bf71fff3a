/*
 * Retries saving an alarm until the image upload queue is idle. A what-1 message carries the file
 * list in obj and the AlarmBean in its data bundle. While ImageUploadQueue reports uploading, the
 * handler re-posts the message every second.
 */
package com.tx.txalmanac.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.tx.txalmanac.bean.AlarmBean;
import com.tx.txalmanac.utils.ImageUploadQueue;

import java.lang.ref.WeakReference;
import java.util.List;

class RemindFragmentHandler extends Handler {
    /**
     * Weak so that a delayed message does not keep the fragment alive; if the fragment has been
     * collected, the save is dropped.
     */
    private WeakReference<RemindCommonFragment> fragmentRef;

    public RemindFragmentHandler(RemindCommonFragment fragment) {
        fragmentRef = new WeakReference<>(fragment);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                List files = (List) msg.obj;
                Bundle bundle = msg.getData();
                AlarmBean alarmBean = (AlarmBean) bundle.getSerializable("alarmBean");
                if (!ImageUploadQueue.getInstance().uploading) {//图片上传后
                    RemindCommonFragment fragment = fragmentRef.get();
                    if (fragment != null) {
                        fragment.saveAlarmWithFiles(alarmBean, files);
                    }
                } else {
                    // A fresh message is built because the one being handled is recycled after
                    // handleMessage returns.
                    Message message = Message.obtain();
                    message.what = 1;
                    message.obj = files;
                    message.setData(bundle);
                    sendMessageDelayed(message, 1000L);
                }
                break;
            default:
                break;
        }
    }
}
