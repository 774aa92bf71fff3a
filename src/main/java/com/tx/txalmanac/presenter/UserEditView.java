/*
 * Callbacks that report the results of profile edits; SyncUsersTask calls onUserSelected with the
 * chosen user.
 */
package com.tx.txalmanac.presenter;

import com.dh.commonlibrary.mvp.BaseView;
import com.tx.txalmanac.bean.User;

/** 测算用户的新建、修改、选择与删除结果。 */
public interface UserEditView extends BaseView {
    void onUserSelected(User user);

    void onUserDeleted(User user);

    void onError(int code, String msg);

    void onUserCreated(User user);

    void onUserUpdated(int id, String name, String time, int gender, String homeplace, String domicile);
}
