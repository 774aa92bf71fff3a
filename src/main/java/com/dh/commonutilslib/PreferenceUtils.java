/*
 * Wraps one SharedPreferences file behind a process-wide singleton. init opens the file and
 * replaces any earlier instance. getInstance returns that instance, and on first use without init
 * it opens "<package name>_preference" in private mode. The get methods supply fixed defaults ("",
 * 0, 0L, false) unless given one. Every put or remove goes through apply(), so the in-memory value
 * changes at once while the disk write happens later.
 */
package com.dh.commonutilslib;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用偏好设置的单例封装。BaseApplication 以 "<包名>_preference" 打开同一个文件。
 */
public class PreferenceUtils {

    /**
     * Guarded by the class lock, since init and getInstance are both synchronized.
     */
    private static PreferenceUtils instance;

    private final SharedPreferences preferences;

    private PreferenceUtils(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    /**
     * Calling init again switches all later getInstance callers to the new file. The application
     * context is used so that no Activity is retained.
     */
    public static synchronized void init(Context context, String fileName, int mode) {
        instance = new PreferenceUtils(context.getApplicationContext().getSharedPreferences(fileName, mode));
    }

    /**
     * 未经 init 时，按 BaseApplication 的同名文件打开，避免调用方拿到空对象。
     */
    public static synchronized PreferenceUtils getInstance() {
        if (instance == null) {
            Context context = UtilsContext.get();
            // Without UtilsContext.set there is no way to find the package name, so this throws
            // instead of returning null.
            if (context == null) {
                throw new IllegalStateException("PreferenceUtils 未初始化");
            }
            init(context, context.getPackageName() + "_preference", Context.MODE_PRIVATE);
        }
        return instance;
    }

    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public int getInt(String key) {
        return preferences.getInt(key, 0);
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public long getLong(String key) {
        return preferences.getLong(key, 0L);
    }

    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    /**
     * The overload is chosen by the static type of value; for example, put("k", 5L) goes to
     * putLong, not putInt.
     */
    public void put(String key, String value) {
        putString(key, value);
    }

    public void put(String key, int value) {
        putInt(key, value);
    }

    public void put(String key, long value) {
        putLong(key, value);
    }

    public void put(String key, boolean value) {
        putBoolean(key, value);
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }
}
