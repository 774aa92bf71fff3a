/*
 * Manages the almanac's list of people. Creating and editing go to the server through AlarmApi
 * first, and only a successful reply is copied into AlmanacDataStore on a background task.
 * Selecting, saving and deleting work on the local store alone. Every outcome is reported to the
 * view through a callback. Saving, selecting and creating all clear the stored selection flags
 * before marking their user selected and saving it.
 */
package com.tx.txalmanac.presenter;

import com.tx.txalmanac.presenter.BasePresenter;
import com.dh.commonlibrary.net.ResponseCallback;
import com.dh.commonutilslib.DateUtils;
import com.dh.commonutilslib.TaskUtils;
import com.dh.commonutilslib.callback.BackgroundTask;
import com.google.gson.Gson;
import com.tx.loginmodule.manager.LoginManager;
import com.tx.txalmanac.bean.JsonBean;
import com.tx.txalmanac.bean.User;
import com.tx.txalmanac.net.AlarmApi;
import com.tx.txalmanac.utils.AlmanacDataStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

public class UserEditPresenter extends BasePresenter<UserEditView> implements UserEditContract {
    @Override
    public void syncUsers() {
        // Hands the work to SyncUsersTask and passes this presenter, so the task can reach the
        // presenter once it finishes.
        TaskUtils.execute(new SyncUsersTask(this));
    }

    /**
     * Turns a JSON array string into a list of JsonBean by serialising each element back to text
     * and letting Gson map it. For example, "[{...},{...}]" gives two beans and "abc" gives an
     * empty list. A non-object element makes optJSONObject return null, so toString throws. That
     * exception is caught and printed, and the beans parsed before it are returned.
     */
    public ArrayList<JsonBean> parseUsers(String jsonString) {
        ArrayList<JsonBean> list = new ArrayList<>();
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(jsonString);
            int length = jsonArray.length();
            Gson gson = new Gson();
            for (int i = 0; i < length; i++) {
                String str = jsonArray.optJSONObject(i).toString();
                JsonBean jsonBean = gson.fromJson(str, JsonBean.class);
                list.add(jsonBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    @Override
    public void saveUser(final User user) {
        BackgroundTask<User, Integer> bCallback = new BackgroundTask<User, Integer>() {
            @Override
            public User doInBackground(Integer integer) {
                // The selection is reset before this user is flagged and saved, so the reset
                // cannot clear the flag just set.
                AlmanacDataStore.resetSelectedUsers();
                user.setSelected(true);
                return AlmanacDataStore.saveUser(user);
            }

            @Override
            public void onPostExecute(User data) {
                view.onUserSelected(data);
            }
        };
        // The handle from execute is registered through addTask, unlike the task in deleteUser.
        addTask(TaskUtils.execute(bCallback));
    }

    @Override
    public void deleteUser(final User user) {
        BackgroundTask<User, Integer> bCallback = new BackgroundTask<User, Integer>() {
            @Override
            public User doInBackground(Integer integer) {
                // The record is found by the pair of username and uid. doInBackground returns
                // null, so onPostExecute reports the user object captured from the caller.
                AlmanacDataStore.deleteUser(user.getUsername(), user.getUid());
                return null;
            }

            @Override
            public void onPostExecute(User data) {
                view.onUserDeleted(user);
            }
        };
        TaskUtils.execute(bCallback);
    }

    @Override
    public void createUser(final String username, final String time, final int gender,
                           final String homeplace, final String domicile) {
        ResponseCallback<String> callback = new ResponseCallback<String>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onError(int code, String errorMsg) {
                view.onError(code, errorMsg);
            }

            @Override
            public void onSuccess(final String response) {
                try {
                    // A non-numeric body such as "abc" throws here, before any task starts. The
                    // catch then reports a create failure with code -1.
                    Integer id = Integer.valueOf(response);
                    // The response body carries the server-side id of the new user
                    BackgroundTask<User, Integer> bCallback = new BackgroundTask<User, Integer>() {
                        @Override
                        public User doInBackground(Integer integer) {
                            User user = new User();
                            // The fields are filled from the request arguments and the uid of the
                            // logged-in account. The birth time is parsed with the pattern
                            // "yyyy-MM-dd HH:mm", for example "1990-05-01 08:30".
                            user.setCreateTime(System.currentTimeMillis());
                            user.setServerUserId(Integer.valueOf(response));
                            user.setUid(LoginManager.getInstance().getUserData().getUid());
                            user.setUsername(username);
                            user.setGender(gender);
                            user.setTime(DateUtils.parseMillis(time, "yyyy-MM-dd HH:mm"));
                            user.setHomeplace(homeplace);
                            user.setDomicile(domicile);

                            // The new user becomes the selected one: other selections are cleared
                            // first, then it is saved with the flag set.
                            AlmanacDataStore.resetSelectedUsers();
                            user.setSelected(true);
                            AlmanacDataStore.saveUser(user);

                            return user;
                        }

                        @Override
                        public void onPostExecute(User data) {
                            view.onUserCreated(data);
                        }
                    };
                    TaskUtils.execute(bCallback);
                } catch (Exception e) {
                    view.onError(-1, "创建失败");
                }
            }
        };
        addTask(AlarmApi.addUser(username, time, gender, homeplace, domicile, callback));
    }

    @Override
    public void updateUser(final User user, final String username, final String time, final int gender,
                           final String homeplace, final String domicile) {
        // The local id is read now so that onPostExecute can name the edited row to the view.
        final int userId = user.getId();
        ResponseCallback<String> callback = new ResponseCallback<String>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onError(int code, String errorMsg) {
                view.onError(code, errorMsg);
            }

            @Override
            public void onSuccess(String response) {
                try {
                    // Boolean.valueOf is true only for "true" in any letter case. Any other body,
                    // including null, takes the else branch as a failed edit.
                    boolean isOk = Boolean.valueOf(response);
                    if (isOk) {
                        BackgroundTask<User, Integer> bCallback = new BackgroundTask<User, Integer>() {
                            @Override
                            public User doInBackground(Integer integer) {
                                Map<String, String> params = new HashMap<>();

                                params.put("username", username);
                                params.put("gender", String.valueOf(gender));
                                // The store receives the time as epoch milliseconds in string
                                // form, while the view gets the original formatted string.
                                params.put("time", String.valueOf(DateUtils.parseMillis(time, "yyyy-MM-dd HH:mm")));
                                params.put("homeplace", homeplace);
                                params.put("domicile", domicile);

                                int uid = LoginManager.getInstance().getUserData().getUid();
                                // The row is matched by the user's current username together with
                                // the logged-in uid. The new username is only one of the values
                                // written, so the match still uses the old name.
                                AlmanacDataStore.updateUserFields(user.getUsername(), uid, params);
                                return null;
                            }

                            @Override
                            public void onPostExecute(User data) {
                                view.onUserUpdated(userId, username, time, gender, homeplace, domicile);
                            }
                        };
                        TaskUtils.execute(bCallback);
                    } else {
                        view.onError(-1, "用户修改失败");
                    }
                } catch (Exception e) {
                    view.onError(-1, "用户修改失败");
                }
            }
        };
        // The server identifies the person by serverUserId, the id that createUser stored from the
        // add reply.
        addTask(AlarmApi.editUser(user.getServerUserId(), username, time, gender, homeplace, domicile, callback));
    }

    @Override
    public void selectUser(final User user) {
        // Uses the same steps as saveUser: clear the selections, flag this user, save, then report
        // the stored user to the view.
        final BackgroundTask<User, Integer> bCallback = new BackgroundTask<User, Integer>() {
            @Override
            public User doInBackground(Integer integer) {
                AlmanacDataStore.resetSelectedUsers();
                user.setSelected(true);
                return AlmanacDataStore.saveUser(user);
            }

            @Override
            public void onPostExecute(User data) {
                view.onUserSelected(data);
            }
        };
        addTask(TaskUtils.execute(bCallback));
    }
}
