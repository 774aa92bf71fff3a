/*
 * Loads global config cache-first. A background task parses the stored JSON. Then, on completion,
 * it either shows the cached list or shows loading, and in both cases it requests fresh config
 * from the network. GlobalConfigRequestCallback receives a canUpDB flag that is true only when
 * there was no usable cache.
 */
package com.tx.txalmanac.presenter;

import com.dh.commonutilslib.JsonUtils;
import com.dh.commonutilslib.ThreadUtils;
import com.dh.commonutilslib.task.BackgroundTask;
import com.tx.txalmanac.bean.GlobalConfigItem;
import com.tx.txalmanac.bean.GlobalConfigJson;
import com.tx.txalmanac.net.AlarmApi;
import com.tx.txalmanac.utils.AlmanacDataStore;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class GlobalConfigPresenter extends BasePresenter<AboutView>
        implements GlobalConfigContract {


    @Override
    public void loadGlobalConfig() {
        ThreadUtils.execute(new BackgroundTask<List<GlobalConfigItem>, Integer>() {
            @Override
            public List<GlobalConfigItem> doInBackground(Integer integer) {
                // 1. 加载缓存的全局配置
                List<GlobalConfigItem> cachedConfig = null;
                // This returns null when nothing is stored. A parse error also leaves cachedConfig
                // as null, so the caller treats it like a missing cache.
                GlobalConfigJson globalConfigJson = AlmanacDataStore.getGlobalConfig();
                if (globalConfigJson != null) {
                    try {
                        cachedConfig = JsonUtils.parseList(
                                new JSONArray(globalConfigJson.getGlobalConfigJson()),
                                GlobalConfigItem.class);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return cachedConfig;
            }

            @Override
            public void onPostExecute(List<GlobalConfigItem> cachedConfig) {
                // An empty but non-null list is still passed to showConfig, and loading is not
                // shown.
                if (cachedConfig != null) {
                    view.showConfig(cachedConfig);
                } else {
                    view.showLoading();
                }

                // The network request is always made. The flag is true when the cache is missing
                // or empty; for example, a stored "[]" parses to size 0 and gives true.
                requestGlobalConfig(cachedConfig == null || cachedConfig.size() == 0);
            }
        });
    }

    private void requestGlobalConfig(boolean canUpDB) {
        addDisposable(AlarmApi.requestConfig(String.valueOf(153), "",
                new GlobalConfigRequestCallback(this, canUpDB)));
    }
}
