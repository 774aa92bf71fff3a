/*
 * Presenter for the bottom navigation screen, with three independent jobs. loadNavBid shows the
 * cached nav bid entry at once, then fetches from the network and keeps whichever has the higher
 * versioncode. checkAppVersion runs AppVersionManager and forwards the outcome to the view.
 * loadGlobalConfig fetches a config list, saves the raw response, and copies selected named values
 * into preferences in a background task.
 */
package com.tx.txalmanac.presenter;

import com.dh.commonlibrary.net.ResponseCallback;
import com.dh.commonutilslib.AsyncUtils;
import com.dh.commonutilslib.CommonUtils;
import com.dh.commonutilslib.PreferenceUtils;
import com.dh.commonutilslib.callback.BackgroundTask;
import com.tx.appversionmanagerlib.AppVersionManager;
import com.tx.appversionmanagerlib.callback.AppVersionUpgradeCallBack;
import com.tx.txalmanac.activity.MainActivity;
import com.tx.txalmanac.bean.BottomNavBidData;
import com.tx.txalmanac.bean.GlobalConfigItem;
import com.tx.txalmanac.bean.GlobalConfigJson;
import com.tx.txalmanac.net.AlarmApi;
import com.tx.txalmanac.utils.AlmanacDataStore;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 更新版本
 */
public class BottomNavPresenter extends BasePresenter<NavView> implements NavContract {

    @Override
    public void loadNavBid(final int index, int cid) {
        BottomNavBidData localBean = AlmanacDataStore.getBottomNavBidData();
        if (localBean != null) view.showNavBid(index, localBean);
        addRequest(AlarmApi.requestData(String.valueOf(index), String.valueOf(cid), new ResponseCallback<String>() {
            @Override
            public void onSuccess(String responseBody) {
                try {
                    JSONArray jsonArray = new JSONArray(responseBody);
                    ArrayList<BottomNavBidData> beans = CommonUtils.parseList(jsonArray, BottomNavBidData.class);
                    // Only the first element of the list is used. An empty or null list reports
                    // null.
                    if (beans != null && beans.size() != 0) {
                        BottomNavBidData resData = beans.get(0);
                        // The cache is read again at response time and compared with the new data.
                        BottomNavBidData localBean = AlmanacDataStore.getBottomNavBidData();
                        if (localBean == null) {
                            AlmanacDataStore.saveBottomNavBidData(resData);
                            view.showNavBid(index, resData);
                        } else {
                            // Both versioncode values are parsed as integers. A non-numeric value
                            // throws and lands in the catch, which reports null.
                            Integer localVersionCode = Integer.valueOf(localBean.getVersioncode());
                            Integer resVersionCode = Integer.valueOf(resData.getVersioncode());
                            // Example: local "3" and remote "5" means the remote bean is saved and
                            // shown. With "5" and "5", or a higher local value, the cached bean is
                            // shown and nothing is saved.
                            if (localVersionCode < resVersionCode) {
                                AlmanacDataStore.saveBottomNavBidData(resData);
                                view.showNavBid(index, resData);
                            } else {
                                view.showNavBid(index, localBean);
                            }
                        }
                    } else {
                        view.showNavBid(index, null);
                    }
                } catch (Exception e) {
                    view.showNavBid(index, null);
                }
            }

            @Override
            public void onError(int code, String msg) {
                view.showNavBid(index, null);
            }

            @Override
            public void onFinish() {

            }
        }));
    }

    @Override
    public void checkAppVersion() {
        // onUpdate passes its flag to showUpdateDialog, whose parameter is named isForce. onFail
        // is ignored. onFinish always restores the translucent status bar.
        AppVersionUpgradeCallBack callBack = new AppVersionUpgradeCallBack() {
            @Override
            public void onUpdate(boolean z) {
                view.showUpdateDialog(z);
            }

            @Override
            public void onFail(String str) {

            }

            @Override
            public void onFinish() {
                view.setTranslucentStatusBar();
            }
        };
        // The view is cast to MainActivity, so this method works only when the attached view is
        // that activity; any other view throws ClassCastException.
        addRequest(AppVersionManager.getInstance().checkVersion((MainActivity) view, 19,
                String.valueOf(32), "com.tx.txalmanac.fileprovider", callBack));
    }

    @Override
    public void loadGlobalConfig() {

        addRequest(AlarmApi.requestData(String.valueOf(153), "", new ResponseCallback<String>() {
            // Holds the response for the background task. It is set in onSuccess before the task
            // is started.
            String response;

            @Override
            public void onSuccess(String data) {
                response = data;
                AsyncUtils.execute(new BackgroundTask<Object, Integer>() {
                    @Override
                    public Object doInBackground(Integer integer) {
                        // The raw response is saved before parsing, so it is stored even if the
                        // JSON parse fails below.
                        GlobalConfigJson json = new GlobalConfigJson();
                        json.setGlobalConfigJson(response);
                        AlmanacDataStore.saveGlobalConfig(json);
                        try {
                            ArrayList<GlobalConfigItem> configItems = CommonUtils.parseList(new JSONArray(response), GlobalConfigItem.class);
                            // Matching names are copied to preferences under the same key. Items
                            // with other names are skipped.
                            for (GlobalConfigItem item : configItems) {
                                if ("m_driver".equals(item.getName())) {
                                    PreferenceUtils.getInstance().putString("m_driver", item.getValue());
                                } else if ("m_template".equals(item.getName())) {
                                    PreferenceUtils.getInstance().putString("m_template", item.getValue());
                                } else if ("oneclicklogin".equals(item.getName())) {
                                    PreferenceUtils.getInstance().putString("oneclicklogin", item.getValue());
                                } else if ("feedback_mobile".equals(item.getName())) {
                                    PreferenceUtils.getInstance().putString("feedback_mobile", item.getValue());
                                } else if ("".equals(item.getName())) {
                                    PreferenceUtils.getInstance().putString("", item.getValue());
                                } else if ("".equals(item.getName())) {
                                    PreferenceUtils.getInstance().putString("", item.getValue());
                                }
                            }
                        } catch (JSONException e) {
                            // A parse failure only logs. The raw config saved above stays in
                            // place.
                            e.printStackTrace();
                        }
                        return null;
                    }

                    @Override
                    public void onPostExecute(Object o) {

                    }
                });
            }

            @Override
            public void onFinish() {

            }

            // Errors are ignored, so the previously stored config and preferences stay unchanged.
            @Override
            public void onError(int code, String msg) {

            }
        }));
    }
}
