/*
 * Background task that picks which measured user to show for the current account and, when it
 * finishes, hands that user to the UserEditPresenter's view.
 */
package com.tx.txalmanac.presenter;

import com.dh.commonutilslib.callback.BackgroundTask;
import com.tx.loginmodule.manager.LoginManager;
import com.tx.txalmanac.bean.User;
import com.tx.txalmanac.utils.AlmanacDataStore;

import java.util.List;

/** 读取当前账号下已选中的测算用户，交给页面。 */
class SyncUsersTask implements BackgroundTask<User, Integer> {
    final UserEditPresenter presenter;

    SyncUsersTask(UserEditPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public User doInBackground(Integer param) {
        // When logged out, the records are read with uid 0.
        int uid = LoginManager.getInstance().isLogin() ? LoginManager.getInstance().getUserData().getUid() : 0;
        List<User> users = AlmanacDataStore.getUsers(uid);
        if (users == null) {
            return null;
        }
        // Prefers the first selected user, then the first user in the list; an empty or null list
        // gives null, and onPostExecute then does nothing.
        for (User user : users) {
            if (user.isSelected()) {
                return user;
            }
        }
        return users.isEmpty() ? null : users.get(0);
    }

    @Override
    public void onPostExecute(User user) {
        if (user != null && presenter.view != null) {
            presenter.view.onUserSelected(user);
        }
    }
}
