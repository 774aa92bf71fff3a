/*
 * Sets up the app's process-wide services and keeps a registry of open activities. onCreate stores
 * the singleton, turns logging off, opens the shared preferences and then runs the utility and
 * time initializers. Activities register under a string key so finishAllActivities can close them
 * all at once. getInstance returns null until onCreate has run.
 */
package com.dh.commonlibrary;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.v4.util.ArrayMap;

import com.dh.commonutilslib.LogUtils;
import com.dh.commonutilslib.PreferenceUtils;
import com.dh.commonutilslib.time.TimeInitializer;
import com.dh.utils.UtilsInitializer;

import java.util.Iterator;
import java.util.Map;

import org.litepal.LitePalApplication;

public class BaseApplication extends LitePalApplication {
    /**
     * 单例
     */
    private static BaseApplication instance;

    /**
     * Public and static, so any code can read or change this flag.
     */
    public static boolean debugMode = false;

    public Handler getHandler() {
        return handler;
    }


    private int counter = 0;

    /**
     * Handler() binds to the looper of the thread that builds the application object, so work
     * posted through getHandler runs on that thread.
     */
    private Handler handler = new Handler();

    /**
     * Maps a caller-chosen key to a live activity. Entries stay until removeActivity is called
     * with the same key.
     */
    public ArrayMap<String, Activity> activityMap = new ArrayMap<>();

    @Override
    public void onCreate() {
        super.onCreate();

        instance = this;
        //日志开关
        LogUtils.logEnabled = false;
        LogUtils.debugEnabled = false;


        //初始化配置shared preferences
        initPreferences();

        UtilsInitializer.init(this);
        TimeInitializer.init(this);

    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);


    }

    /**
     * The first activity stored under a key wins. A second add with the same key is ignored until
     * that key has been removed.
     */
    public void addActivity(String key, Activity activity){
        Activity ac = activityMap.get(key);
        if(ac==null) {
            activityMap.put(key, activity);
        }
    }

    public void removeActivity(String key){
        activityMap.remove(key);
    }

    /**
     * This calls finish on each activity but leaves the entries in the map. Each activity must
     * remove its own key, for example when it is destroyed.
     */
    public void finishAllActivities(){
        Iterator<Map.Entry<String,Activity>> it = activityMap.entrySet().iterator();
        while(it.hasNext()){
            Map.Entry<String,Activity> entry=it.next();
            entry.getValue().finish();
        }
    }

    public static BaseApplication getInstance() {
        return instance;
    }

    /**
     * Protected so a subclass can change the setup. The file name is the package name plus
     * "_preference", opened in multi-process mode.
     */
    protected void initPreferences() {
        PreferenceUtils.init(getApplicationContext(), getPackageName() + "_preference", Context.MODE_MULTI_PROCESS);
    }
}
