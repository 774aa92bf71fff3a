/*
 * Lists the actions a presenter offers on measured-user profiles: sync, save, delete, create,
 * update and select.
 */
package com.tx.txalmanac.presenter;

import com.tx.txalmanac.bean.User;

/** 测算用户档案的操作。 */
public interface UserEditContract {
    void syncUsers();

    void saveUser(User user);

    void deleteUser(User user);

    void createUser(String name, String time, int gender, String homeplace, String domicile);

    void updateUser(User user, String name, String time, int gender, String homeplace, String domicile);

    void selectUser(User user);
}
