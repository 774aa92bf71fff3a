/*
 * Builds a type-6 note reminder from the content field. saveNote rejects empty text, takes the
 * title from titleOf, keeps the original create time when editing, and fills fixed category,
 * repeat and open values. The bean is saved at once through saveAlarmWithFiles unless the image
 * upload queue is busy. In that case the bean and the file list are posted to the inherited
 * handler to be tried again after one second.
 */
package com.tx.txalmanac.fragment;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.dh.commonutilslib.ToastUtils;
import com.tx.txalmanac.bean.AlarmBean;
import com.tx.txalmanac.bean.RemindConfig;
import com.tx.txalmanac.utils.AlarmUtils;
import com.tx.txalmanac.utils.ImageUploadQueue;
import com.wnl.manac.R;

/**
 * 备忘录（类型6）表单：正文必填，标题取正文第一行的前20个字；可附图片和一段录音。
 */
public class BianqianFragment extends RemindCommonFragment {

    static final int TITLE_MAX = 20;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_bianqian_note;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        if (alarmBean != null && mEtContent != null) {
            mEtContent.setText(alarmBean.getContent());
            mEtContent.setSelection(mEtContent.getText().length());
        }
    }

    /**
     * 标题：正文第一行，最多20个字
     */
    static String titleOf(String content) {
        // Content is trimmed and non-empty here, so the first line is never empty. Example:
        // '买菜\n牛奶' gives '买菜', and a 25-character first line is cut to its first 20 chars.
        String firstLine = content.split("\n")[0].trim();
        return firstLine.length() > TITLE_MAX ? firstLine.substring(0, TITLE_MAX) : firstLine;
    }

    public void saveNote() {
        String content = mEtContent == null ? "" : mEtContent.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.show(mContext, "请输入内容");
            return;
        }
        AlarmBean bean = new AlarmBean();
        bean.setType(6);
        bean.setTitle(titleOf(content));
        bean.setContent(content);
        bean.setCategoryName("默认分类");
        // An edited note keeps its create time when that time is positive; otherwise the current
        // time is used, and the remind time is computed from that value.
        long now = alarmBean != null && alarmBean.getCreateTime() > 0 ? alarmBean.getCreateTime() : System.currentTimeMillis();
        bean.setCreateTime(now);
        bean.setAlarmRule("");
        bean.setRepeat("不重复");
        AlarmUtils.updateRemindTime(bean, now, new RemindConfig());
        bean.setIsOpen(0);
        bean.setCurrentCreateTime(System.currentTimeMillis());
        if (!ImageUploadQueue.getInstance().uploading) {
            saveAlarmWithFiles(bean, fileList);
        } else {
            showLoading();
            // message.what is 1, the bean goes in the Bundle, the file list goes in obj, and the
            // message is delivered after 1000 ms.
            Message message = Message.obtain();
            message.obj = fileList;
            Bundle data = new Bundle();
            data.putSerializable("alarmBean", bean);
            message.setData(data);
            message.what = 1;
            handler.sendMessageDelayed(message, 1000);
        }
    }
}
