/*
 * Sets up the application process and tracks which activities are started. Push registration, the
 * verification SDK and the broadcast receiver are set up only in the main process; the other
 * initialisers run in every process. A lifecycle callback counts started activities and posts a
 * ClipboardBean on the EventBus when the first one starts, unless that activity is a splash,
 * guide, re-login or WeChat entry screen. getResources keeps the font scale at 1 for the whole
 * app.
 */
package com.tx.txalmanac;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.multidex.MultiDex;

import cn.jiguang.verifysdk.api.JVerificationInterface;

import com.baidu.mobstat.StatService;
import com.dh.commonlibrary.BaseApplication;
import com.dh.commonutilslib.AppUtils;
import com.haibin.calendarview.c;
import com.haibin.calendarview.g;
import com.tx.txalmanac.activity.GuideActivity;
import com.tx.txalmanac.activity.ReLoginHintActivity;
import com.tx.txalmanac.activity.SplashActivity;
import com.tx.txalmanac.bean.ClipboardBean;
import com.tx.txalmanac.module.ModuleManager;
import com.tx.txalmanac.receiver.CommonReceiver;
import com.tx.txalmanac.utils.AppInitializer;
import com.tx.txalmanac.wxapi.WXEntryActivity;
import com.tx.txalmanac.wxapi.WXPayEntryActivity;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class MyApplication extends BaseApplication {
    /**
     * Rises in onActivityStarted and falls in onActivityStopped. A value of 1 after an increment
     * means the app has just come to the foreground.
     */
    int startedActivityCount = 0;
    boolean isForeground;
    /**
     * Lets a later activity start post the clipboard event once, when the first-start case did not
     * apply. It is cleared when used.
     */
    boolean pendingSync = false;
    private CommonReceiver commonReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        // Compares process name and pid, so this block is skipped in any secondary process started
        // for this app.
        if(isMainProcess()){
            if (AppUtils.isMiPushSupported()) {
                MiPushClient.registerPush(this, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
            }
            JVerificationInterface.init(this);
            registerCommonReceiver();
        }
        g.a(this);
        AppInitializer.init();
        c.a(this);
        ModuleManager.getInstance().loadModules();
        StatService.autoTrace(this, true, false);
        this.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
                startedActivityCount++;
                // Only the first started activity counts, and the listed entry screens are
                // excluded, so returning to the foreground on one of them posts no event here.
                if (startedActivityCount == 1 && !(activity instanceof SplashActivity)
                        && !(activity instanceof GuideActivity) && !(activity instanceof ReLoginHintActivity)
                        && !(activity instanceof WXEntryActivity) && !(activity instanceof WXPayEntryActivity)) {
                    notifyClipboardChanged();
                } else if (pendingSync) {
                    pendingSync = false;
                    notifyClipboardChanged();
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Reaching 0 means no activity is started, so isForeground is cleared.
                startedActivityCount--;
                if (startedActivityCount == 0) {
                    isForeground = false;
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }
    private void registerCommonReceiver() {
        // Unregisters first so that calling this again does not leave the receiver registered
        // twice. The receiver instance is created once and reused.
        unregisterCommonReceiver();
        IntentFilter hFilter = new IntentFilter();
        hFilter.addAction("com.txalmanac.notify.click");
        hFilter.addAction("com.tx.txalmanac.richeng");//日程
        hFilter.addAction("com.tx.txalmanac.birthday");//生日
        hFilter.addAction("com.tx.txalmanac.jinianri");//纪念日
        hFilter.addAction("com.tx.txalmanac.daiban");//代办
        hFilter.addAction("com.tx.txalmanac_alarmclock");
        hFilter.addAction("com.tx.txalmanac.clockhold");
        if (commonReceiver == null) {
            commonReceiver = new CommonReceiver();
        }
        registerReceiver(commonReceiver, hFilter);
    }

    private void unregisterCommonReceiver() {
        if (commonReceiver != null)
            unregisterReceiver(commonReceiver);
    }

    final void notifyClipboardChanged() {
        // Posts an empty ClipboardBean on the default EventBus for subscribers to react to.
        EventBus.getDefault().post(new ClipboardBean());
    }

    /** The application context, for code that has no Context at hand. */
    public static Context getAppContext() {
        return BaseApplication.getInstance().getApplicationContext();
    }

    /** Same as {@link #getAppContext()}. */
    public static Context getContext() {
        return getAppContext();
    }

    public static  void initPush(Context context){
        if (AppUtils.isMiPushSupported()) {
            // Registers with the application context rather than the caller's context.
            MiPushClient.registerPush(context.getApplicationContext(), "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
        }
    }
    private boolean isMainProcess() {
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps =manager.getRunningAppProcesses();
        String mainProcessName = getPackageName();
        int myPid = android.os.Process.myPid();
        // Returns true only if an entry has this pid and a process name equal to the package name.
        for(ActivityManager.RunningAppProcessInfo processInfo : runningApps){
            if(processInfo.pid == myPid && mainProcessName.equals(processInfo.processName)){
                return true;
            }
        }
        return  false;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed right after super.attachBaseContext, so classes in secondary dex files can be
        // loaded before onCreate runs.
        MultiDex.install(this);
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = res.getConfiguration();
        // Any system font scale other than 1 is reset to 1 and applied, so text sizes ignore the
        // user's font-size setting.
        if (config.fontScale != 1) {//非默认值
            config.fontScale = 1;      //设置默认
            res.updateConfiguration(config, res.getDisplayMetrics());
        }
        return res;
    }
}
