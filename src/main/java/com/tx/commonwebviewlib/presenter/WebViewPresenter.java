/*
 * Loads the host allow list and the current user's profile for the web page screen, and reports
 * both through the attached view. Each network callback first checks that a view is still attached
 * and drops the result otherwise. Both network errors and unreadable host data end in
 * onConfigLoaded, so the page can load anyway. User lookups hand the caller's jsCallback and
 * action back unchanged, so the fragment can answer the right bridge call.
 */
package com.tx.commonwebviewlib.presenter;

import com.dh.commonlibrary.mvp.BasePresenter;
import com.dh.commonlibrary.net.ApiClient;
import com.dh.commonlibrary.net.ResponseCallback;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.tx.loginmodule.api.AccountApi;
import com.tx.loginmodule.bean.UserData;
import com.tx.loginmodule.manager.LoginManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 网页页面的数据：允许附带令牌的域名（服务器 v1/app.config/hosts.html），以及当前用户资料
 * （已登录时经 AccountApi.getUserInfo 刷新）。
 */
public class WebViewPresenter extends BasePresenter<WebViewActionListener> {

    public static final String API_ALLOWED_HOSTS = "v1/app.config/hosts.html";
    /** 未登录 */
    public static final int CODE_NOT_LOGIN = -2;

    public void requestAllowedHosts(int appId) {
        Map<String, Object> params = new HashMap<>();
        // appId is sent as a string under app_id.
        params.put("app_id", String.valueOf(appId));
        addSubscription(ApiClient.getInstance().getWithParams(API_ALLOWED_HOSTS, params,
                new ResponseCallback<String>() {
                    @Override
                    public void onSuccess(String data) {
                        if (view == null) {
                            return;
                        }
                        List<String> hosts = parseHosts(data);
                        // A null list means the body was unreadable; it takes the same
                        // onConfigLoaded path as a network error, with code -2. An empty list is
                        // not an error and goes to onAllowedHostsLoaded.
                        if (hosts == null) {
                            view.onConfigLoaded(-2, "域名配置解析失败");
                        } else {
                            view.onAllowedHostsLoaded(hosts);
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        if (view != null) {
                            view.onConfigLoaded(code, msg);
                        }
                    }
                }));
    }

    /**
     * data 为域名数组，或带 "hosts"/"domains" 数组的对象；无法解析时返回 null
     */
    static List<String> parseHosts(String data) {
        // Null data becomes an empty string, which JSONObject rejects, so the result is null.
        // "hosts" wins over "domains", and a key that is present but not an array counts as
        // missing. Entries are trimmed and blanks dropped: [" h1 ", "", "h2"] gives [h1, h2].
        try {
            JSONArray array;
            String text = data == null ? "" : data.trim();
            if (text.startsWith("[")) {
                array = new JSONArray(text);
            } else {
                JSONObject object = new JSONObject(text);
                array = object.optJSONArray("hosts");
                if (array == null) {
                    array = object.optJSONArray("domains");
                }
                if (array == null) {
                    return null;
                }
            }
            List<String> hosts = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                String host = array.optString(i, "").trim();
                if (!host.isEmpty()) {
                    hosts.add(host);
                }
            }
            return hosts;
        } catch (JSONException e) {
            return null;
        }
    }

    public void requestUserData(int appId, final CallBackFunction jsCallback, final String action) {
        // When logged out, this answers at once with CODE_NOT_LOGIN and sends no request.
        if (!LoginManager.getInstance().isLogin()) {
            if (view != null) {
                view.onUserDataError(CODE_NOT_LOGIN, "您还未登录", jsCallback, action);
            }
            return;
        }
        addSubscription(AccountApi.getUserInfo(appId, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String data) {
                if (view == null) {
                    return;
                }
                UserData userData = null;
                try {
                    userData = new Gson().fromJson(data, UserData.class);
                } catch (JsonSyntaxException ignored) {
                    // 按失败处理
                }
                // An empty or malformed body leaves userData null and is reported with
                // CODE_NOT_LOGIN plus a retry message.
                if (userData == null) {
                    view.onUserDataError(CODE_NOT_LOGIN, "数据加载失败，请重试", jsCallback, action);
                } else {
                    view.onUserDataReceived(userData, jsCallback, action);
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (view != null) {
                    // 会话失效（20000/20002）按未登录回答网页
                    int reported = (code == 20000 || code == 20002) ? CODE_NOT_LOGIN : code;
                    view.onUserDataError(reported, msg, jsCallback, action);
                }
            }
        }));
    }
}
