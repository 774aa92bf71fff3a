/*
 * Presenter that sends account requests through AccountApi, always with the value 32 as first
 * argument, and registers each one with addRequest. On success, each method passes the data to one
 * view method. Every error goes to showServerErrorInfo, and onFinish does nothing. The view
 * methods are named for the account operations, but each request goes to the AccountApi call
 * shown. clearAccountData additionally wipes the user's local alarms and pay flag in a background
 * task after the server confirms logout.
 */
package com.tx.txalmanac.presenter;

import com.dh.commonlibrary.mvp.MvpPresenter;
import com.dh.commonlibrary.net.ResponseCallback;
import com.dh.commonutilslib.AsyncUtils;
import com.dh.commonutilslib.PreferenceUtils;
import com.dh.commonutilslib.callback.BackgroundTask;
import com.google.gson.Gson;
import com.tx.loginmodule.api.AccountApi;
import com.tx.loginmodule.bean.ExtendItem;
import com.tx.loginmodule.manager.LoginManager;
import com.tx.txalmanac.MyApplication;
import com.tx.txalmanac.bean.AlarmBean;
import com.tx.txalmanac.bean.JsonBean;
import com.tx.txalmanac.utils.AlarmUtils;
import com.tx.txalmanac.utils.AlmanacDataStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccountPresenter extends MvpPresenter<AccountView> implements AccountContract {

    /**
     * Requests getOtherInfo and hands the raw response string to showAccountInfo.
     */
    public void loadAccountInfo() {
        addRequest(AccountApi.getOtherInfo(32, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String data) {
                view.showAccountInfo(data);
            }

            @Override
            public void onError(int code, String msg) {
                view.showServerErrorInfo(code, msg);
            }

            @Override
            public void onFinish() {

            }

        }));
    }

    @Override
    public ArrayList<JsonBean> parseJsonBeans(String s) {
        ArrayList<JsonBean> beans = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(s);
            // A single Gson instance is reused for every element.
            Gson gson = new Gson();
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.optJSONObject(i);
                JsonBean bean = gson.fromJson(jsonObject.toString(), JsonBean.class);
                beans.add(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return beans;
    }

    @Override
    public void loadLocalJson() {
        // Runs the view's own loadLocalJson inside the task's doInBackground step. Nothing is
        // passed back in onPostExecute.
        AsyncUtils.execute(new BackgroundTask<Object, Integer>() {
            @Override
            public Object doInBackground(Integer integer) {
                // The view is checked for null before it is used here.
                if (view != null) view.loadLocalJson();
                return null;
            }

            @Override
            public void onPostExecute(Object o) {

            }
        });
    }

    @Override
    public void queryAccount(String queryInfo) {
        // Sends queryInfo through AccountApi.uploadAvatar and shows the response through
        // showAccountInfo.
        addRequest(AccountApi.uploadAvatar(32, queryInfo, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String data) {
                view.showAccountInfo(data);
            }

            @Override
            public void onError(int code, String msg) {
                view.showServerErrorInfo(code, msg);
            }

            @Override
            public void onFinish() {

            }

        }));
    }

    @Override
    public void deleteAccount(String id) {
        // The callback is raw and its data is ignored. Success reports the id that was passed in,
        // not anything from the response.
        addRequest(AccountApi.isAppIdBound(32, id, new ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                view.deleteAccountSuccess(id);
            }

            @Override
            public void onError(int code, String msg) {
                view.showServerErrorInfo(code, msg);
            }

            @Override
            public void onFinish() {

            }

        }));
    }

    @Override
    public void bindAccount(String phone, String code) {
        // Passes phone and code to AccountApi.unbindAuthorize in that order.
        addRequest(AccountApi.unbindAuthorize(32, phone, code, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String data) {
                view.showAccountInfo(data);
            }

            @Override
            public void onError(int code, String msg) {
                view.showServerErrorInfo(code, msg);
            }

            @Override
            public void onFinish() {

            }
        }));
    }

    @Override
    public void changePassword(String password, String code) {
        // Passes code before password to AccountApi.bindAuthorize, which is the reverse of this
        // method's parameter order.
        addRequest(AccountApi.bindAuthorize(32, code, password, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String data) {
                view.changeAccountSuccess(data);
            }

            @Override
            public void onError(int code, String msg) {
                view.showServerErrorInfo(code, msg);
            }

            @Override
            public void onFinish() {

            }
        }));
    }

    @Override
    public void saveExtendItems(List<ExtendItem> list) {
        // Sends the list with an empty string as the second argument and forwards the response to
        // loadExtendItems.
        addRequest(AccountApi.saveExtendItems(32, "", list, new ResponseCallback<String>() {

            @Override
            public void onSuccess(String data) {
                view.loadExtendItems(data);
            }

            @Override
            public void onError(int code, String msg) {
                view.showServerErrorInfo(code, msg);
            }

            @Override
            public void onFinish() {

            }
        }));
    }

    @Override
    public void clearAccountData() {
        // The server logout comes first, and local cleanup runs only in its success path. On
        // error, alarms, preferences and the login state stay as they were.
        addRequest(AccountApi.logout(32, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String data) {
                // Cancel the user's alarms and reset the local data off the main thread
                AsyncUtils.execute(new BackgroundTask<Integer, Integer>() {
                    @Override
                    public Integer doInBackground(Integer param) {
                        // The uid is read before LoginManager.logout runs below, so the alarms and
                        // fields cleared belong to the user who is logging out.
                        int uid = LoginManager.getInstance().getUserData().getUid();
                        // Each alarm is cancelled with the system and then removed from the store,
                        // so none can fire after its record is gone.
                        for (AlarmBean beanTemp : AlmanacDataStore.getAlarmsByUid(uid)) {
                            AlarmUtils.cancelAlarm(MyApplication.getInstance(), beanTemp);
                            AlmanacDataStore.deleteAlarm(beanTemp.getId());
                        }
                        AlmanacDataStore.deleteUserAlarms();
                        PreferenceUtils.getInstance().remove("remind_flag");
                        // is_pay is set to "0" for uid 0 and, when different, for the current uid.
                        // Any exception is swallowed so that logout still happens.
                        try {
                            Map<String, String> map = new HashMap<>();
                            map.put("is_pay", "0");
                            AlmanacDataStore.updateUserFieldsByUid(0, map);
                            // Skipped when uid is 0, because that row was already updated just
                            // above.
                            if (uid != 0) {
                                Map<String, String> map2 = new HashMap<>();
                                map2.put("is_pay", "0");
                                AlmanacDataStore.updateUserFieldsByUid(uid, map2);
                            }
                        } catch (Exception ex) {}
                        LoginManager.getInstance().logout();
                        // The returned uid reaches onPostExecute, which passes it to
                        // onLogoutSuccess.
                        return uid;
                    }

                    @Override
                    public void onPostExecute(Integer userId) {
                        view.onLogoutSuccess(userId.intValue());
                    }
                });
            }

            @Override
            public void onError(int code, String msg) {
                view.showServerErrorInfo(code, msg);
            }

            @Override
            public void onFinish() {

            }
        }));
    }

    @Override
    public void saveExtendMap(Map<String, Object> map) {
        // Sends the map through editUserInfo with a raw callback and forwards the untyped response
        // to loadUserInfo.
        addRequest(AccountApi.editUserInfo(32, map, new ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                view.loadUserInfo(data);
            }

            @Override
            public void onError(int code, String msg) {
                view.showServerErrorInfo(code, msg);
            }

            @Override
            public void onFinish() {

            }
        }));
    }

    @Override
    public void refreshAccount() {
        // Requests getUserInfo and passes the raw string to refreshAccount.
        addRequest(AccountApi.getUserInfo(32, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String bean) {
                view.refreshAccount(bean);
            }

            @Override
            public void onError(int code, String msg) {
                view.showServerErrorInfo(code, msg);
            }

            @Override
            public void onFinish() {

            }
        }));
    }
}
