/*
 * Process-wide holder of the logged-in user, backed by preferences: the profile JSON, token,
 * expiry and renewal time each have their own key, and reads return to preferences whenever they
 * are available. A parsed copy is reused only while the stored JSON string is unchanged. Mutating
 * methods are synchronized on the single instance. Login saves the token before the profile so the
 * stored profile carries it.
 */
package com.tx.loginmodule.manager;

import android.text.TextUtils;

import com.dh.commonutilslib.PreferenceUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.tx.loginmodule.bean.UserData;
import com.tx.loginmodule.callback.LoginCallback;

/**
 * 当前登录的用户。资料以 JSON 存在偏好 "login_user_data" 中；令牌和过期时刻存在 ApiClient 使用的键
 * "access_token"、"expires_in"（秒），"last_newal" 为最近一次续期（或登录）的时刻（秒）。
 */
public class LoginManager {

    public static final String KEY_ACCESS_TOKEN = "access_token";
    public static final String KEY_EXPIRES_IN = "expires_in";
    public static final String KEY_LAST_RENEWAL = "last_newal";
    public static final String KEY_USER_DATA = "login_user_data";
    public static final String KEY_LAST_LOGIN_UID = "lastLoginUserUid";

    private static final LoginManager INSTANCE = new LoginManager();
    private final Gson gson = new Gson();
    /**
     * Holds the last parsed profile and the exact JSON it came from; getUserData reparses only
     * when the stored string differs.
     */
    private UserData cached;
    private String cachedJson;

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    private static PreferenceUtils prefs() {
        return PreferenceUtils.getInstance();
    }

    /**
     * 登录成功（每种登录方式都经过这里）：保存资料、令牌和过期时刻，记下 lastLoginUserUid
     */
    public synchronized void login(UserData userData) {
        if (userData == null) {
            return;
        }
        // An empty token leaves the stored one untouched; saveUserData then copies whatever token
        // preferences hold into the profile.
        if (!TextUtils.isEmpty(userData.getToken())) {
            saveToken(userData.getToken(), userData.getExpires_in());
        }
        // 本地提醒的查询（AlmanacDataStore）按这个 uid 取，退出登录后也还读它
        prefs().putInt(KEY_LAST_LOGIN_UID, userData.getUid());
        saveUserData(userData);
    }

    /**
     * 已登录：有用户（uid 大于 0）且有令牌
     */
    public synchronized boolean isLogin() {
        UserData user = getUserData();
        return user != null && user.getUid() > 0 && !TextUtils.isEmpty(getAccessToken());
    }

    /**
     * Not synchronized itself; the callback runs on the calling thread before this returns.
     */
    public void checkLogin(LoginCallback callback) {
        if (callback != null) {
            callback.onLoginStateChanged(isLogin());
        }
    }

    /**
     * @return 当前用户；未登录时为 null
     */
    public synchronized UserData getUserData() {
        if (prefs() == null) {
            return cached;
        }
        // 偏好是唯一的来源：别处（另一个进程、测试里新的应用）改了它时重新读
        String json = prefs().getString(KEY_USER_DATA);
        if (TextUtils.isEmpty(json)) {
            cached = null;
            cachedJson = null;
        } else if (!json.equals(cachedJson)) {
            try {
                // Malformed JSON yields null, but cachedJson still records it, so the same bad
                // string is not reparsed on each call.
                cached = gson.fromJson(json, UserData.class);
            } catch (JsonSyntaxException e) {
                cached = null;
            }
            cachedJson = json;
        }
        return cached;
    }

    /**
     * 保存（或更新）用户资料。同一用户时令牌以偏好里的为准（ApiClient 续期后只改偏好，资料里带回的旧令牌
     * 不能覆盖它）；换了用户（或原先没有用户）且资料带令牌时，按新登录处理。
     */
    public synchronized void saveUserData(UserData userData) {
        if (userData == null) {
            return;
        }
        UserData old = getUserData();
        // Example: the stored user is uid 7 with a mobile and the new data is uid 7 with none, so
        // the old mobile is kept and the data's token is not saved.
        if (old != null && old.getUid() == userData.getUid()) {
            if (TextUtils.isEmpty(userData.getMobile())) {
                userData.setMobile(old.getMobile());
            }
        } else if (!TextUtils.isEmpty(userData.getToken())) {
            saveToken(userData.getToken(), userData.getExpires_in());
            prefs().putInt(KEY_LAST_LOGIN_UID, userData.getUid());
        }
        if (!TextUtils.isEmpty(getAccessToken())) {
            userData.setToken(getAccessToken());
            userData.setExpires_in(getExpiresIn());
        }
        String json = gson.toJson(userData);
        // The caller's object becomes the cache, so later changes to it show through getUserData
        // while the stored JSON is unchanged.
        cached = userData;
        cachedJson = json;
        prefs().putString(KEY_USER_DATA, json);
    }

    /**
     * 保存令牌及其过期时刻（秒），并把续期时刻记为现在
     */
    public synchronized void saveToken(String token, long expiresIn) {
        // A null token is stored as an empty string, which isLogin treats as logged out; the
        // renewal time is in seconds.
        prefs().putString(KEY_ACCESS_TOKEN, token == null ? "" : token);
        prefs().putLong(KEY_EXPIRES_IN, expiresIn);
        prefs().putLong(KEY_LAST_RENEWAL, System.currentTimeMillis() / 1000L);
    }

    /**
     * 当前令牌（ApiClient 续期后也写在同一个键下）；没有时为空串
     */
    public String getAccessToken() {
        if (prefs() == null) {
            return "";
        }
        String token = prefs().getString(KEY_ACCESS_TOKEN);
        return token == null ? "" : token;
    }

    public long getExpiresIn() {
        return prefs() == null ? 0 : prefs().getLong(KEY_EXPIRES_IN);
    }

    /**
     * 头像上传成功后更新本地资料里的头像地址
     */
    public synchronized void updateAvatar(String avatar) {
        UserData user = getUserData();
        if (user != null) {
            user.setAvatar(avatar);
            // user is the cached object; refreshing cachedJson together with preferences keeps
            // getUserData from reparsing.
            cachedJson = gson.toJson(user);
            prefs().putString(KEY_USER_DATA, cachedJson);
        }
    }

    /**
     * 退出登录：清除资料和令牌
     */
    public synchronized void logout() {
        // Keys are blanked rather than removed, which getUserData reads as no user;
        // lastLoginUserUid is not reset.
        cached = null;
        cachedJson = null;
        prefs().putString(KEY_USER_DATA, "");
        prefs().putString(KEY_ACCESS_TOKEN, "");
        prefs().putLong(KEY_EXPIRES_IN, 0L);
        prefs().putLong(KEY_LAST_RENEWAL, 0L);
    }
}
