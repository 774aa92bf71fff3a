package com.tx.txalmanac.listener;

/** 表单请宿主添加附件：1 拍照，0 录音（宿主先申请对应权限）。 */
public interface RemindSaveListener {
    void onAddFile(int type);
}
