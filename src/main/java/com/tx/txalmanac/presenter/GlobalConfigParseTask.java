/*
 * Stores freshly fetched global config JSON and applies it. The raw text is saved through
 * AlmanacDataStore before parsing, and that same text is what GlobalConfigPresenter reads back as
 * its cache. The JSON is then parsed into GlobalConfigItem entries. Values for a fixed set of
 * names are copied into preferences under the same key. Finally the parsed list is handed to the
 * view of the presenter referenced by the callback.
 */
package com.tx.txalmanac.presenter;

import com.dh.commonutilslib.JsonUtils;
import com.dh.commonutilslib.PreferenceUtils;
import com.dh.commonutilslib.task.BackgroundTask;
import com.tx.txalmanac.bean.GlobalConfigItem;
import com.tx.txalmanac.bean.GlobalConfigJson;
import com.tx.txalmanac.utils.AlmanacDataStore;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Background task for parsing global configuration.
 * Saves the raw configuration to storage and stores selected values in preferences.
 */
class GlobalConfigParseTask implements BackgroundTask<List<GlobalConfigItem>, Integer> {
    /**
     * The callback gives access to the presenter, and through it to the view that receives the
     * result.
     */
    final GlobalConfigRequestCallback callback;
    final String configJson;

    GlobalConfigParseTask(GlobalConfigRequestCallback callback, String configJson) {
        this.callback = callback;
        this.configJson = configJson;
    }

    @Override
    public List<GlobalConfigItem> doInBackground(Integer integer) {
        // Save raw JSON to storage
        GlobalConfigJson globalConfigJson = new GlobalConfigJson();
        globalConfigJson.setGlobalConfigJson(configJson);
        // The raw string is stored before parsing, so text that later fails to parse still
        // replaces the cache.
        AlmanacDataStore.saveGlobalConfig(globalConfigJson);

        // Parse and save individual configuration values to preferences
        List<GlobalConfigItem> configItems = new java.util.ArrayList<>(); try {
            configItems = JsonUtils.parseList(
                    new JSONArray(configJson), GlobalConfigItem.class);
            
            // Names outside the matched set are ignored. When a name appears more than once, the
            // later value overwrites the earlier one in preferences.
            for (GlobalConfigItem item : configItems) {
                if ("m_driver".equals(item.getName())) {
                    PreferenceUtils.getInstance().put("m_driver", item.getValue());
                } else if ("m_template".equals(item.getName())) {
                    PreferenceUtils.getInstance().put("m_template", item.getValue());
                } else if ("oneclicklogin".equals(item.getName())) {
                    PreferenceUtils.getInstance().put("oneclicklogin", item.getValue());
                } else if ("feedback_mobile".equals(item.getName())) {
                    PreferenceUtils.getInstance().put("feedback_mobile", item.getValue());
                } else if ("".equals(item.getName())) {
                    PreferenceUtils.getInstance().put("", item.getValue());
                } else if ("".equals(item.getName())) {
                    PreferenceUtils.getInstance().put("", item.getValue());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        return configItems;
    }

    @Override
    public void onPostExecute(List<GlobalConfigItem> progress) {
        // The view gets the parsed list even when it is empty.
        callback.presenter.view.showConfig(progress);
    }
}
