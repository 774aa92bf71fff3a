/*
 * A launch screen that waits SPLASH_DELAY on the main thread and then picks the next page from the
 * saved and current version names. If the saved version needs its data migrated, it goes to
 * DataUpgradeActivity and passes the old version. Otherwise routeByVersion opens the guide or the
 * main page, saves the current version and finishes the launch screen. routeByVersion is public
 * and static so other pages can route in the same way.
 */
package com.tx.txalmanac.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.baidu.mobstat.IIgnoreAutoTrace;
import com.dh.commonutilslib.AppUtils;
import com.dh.commonutilslib.PreferenceUtils;
import com.tx.txalmanac.DataUpgradeActivity;
import com.wnl.manac.R;

/**
 * 启动页：短暂显示后按保存的版本号决定去向。
 * 旧版本（3.1.0及以前）的数据需要迁移时进入数据升级页；首次启动或大/小版本升级进入引导页；否则进入主页面。
 */
public class SplashActivity extends BaseActivity implements IIgnoreAutoTrace {

    /**
     * 启动页停留时间（毫秒）
     */
    public static final long SPLASH_DELAY = 800;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable routeTask = new Runnable() {
        @Override
        public void run() {
            route();
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    public void initView() {
        // Routing is delayed rather than run at once. onDestroy removes the task again, so it
        // cannot run after the page is gone.
        handler.postDelayed(routeTask, SPLASH_DELAY);
    }

    private void route() {
        // The page may already be closing when the delay ends, for example because something else
        // finished it. In that case no routing happens.
        if (isFinishing()) {
            return;
        }
        String oldVersion = PreferenceUtils.getInstance().getString("version");
        String version = AppUtils.getVersionName(this);
        // A missing version name is treated as an empty string, so the equality and split checks
        // below never see null.
        if (version == null) {
            version = "";
        }
        if (needDataUpgrade(oldVersion, version)) {
            Intent intent = new Intent(this, DataUpgradeActivity.class);
            intent.putExtra("oldVersion", oldVersion);
            startActivity(intent);
            finish();
        } else {
            routeByVersion(this, oldVersion, version);
        }
    }

    /**
     * 与DataUpgradeActivity的迁移规则一致：3.x之前的版本以及3.0.0、3.0.1、3.1.0需要迁移提醒数据。
     */
    public static boolean needDataUpgrade(String oldVersion, String version) {
        // With no saved version (a first install) or the same version, there is nothing to
        // migrate.
        if (TextUtils.isEmpty(oldVersion) || oldVersion.equals(version)) {
            return false;
        }
        try {
            // Only the major number decides this step. "2.5.1" gives 2, which is below 3, so the
            // data is migrated. A non-numeric major such as "abc" returns false.
            int major = Integer.parseInt(oldVersion.split("\\.")[0]);
            if (major < 3) {
                return true;
            }
        } catch (NumberFormatException e) {
            return false;
        }
        // Major 3 or above migrates only for these exact versions. So "3.1.0" migrates, while
        // "3.1.1" and "4.0" do not.
        return "3.0.0".equals(oldVersion) || "3.0.1".equals(oldVersion) || "3.1.0".equals(oldVersion);
    }

    /**
     * 与DataUpgradeActivity.checkVersion相同：没有保存版本或大/小版本号变大时进入引导页，否则进入主页面，
     * 然后保存当前版本并关闭当前页面。
     */
    public static void routeByVersion(Activity activity, String oldVersion, String version) {
        if (version == null) {
            version = "";
        }
        Class<?> target = MainActivity.class;
        // An empty saved version means a first launch, which goes to the guide page.
        if (TextUtils.isEmpty(oldVersion)) {
            target = GuideActivity.class;
        } else if (!oldVersion.equals(version)) {
            try {
                String[] oldData = oldVersion.split("\\.");
                String[] newData = version.split("\\.");
                int oldMajor = Integer.parseInt(oldData[0]);
                int newMajor = Integer.parseInt(newData[0]);
                // A missing minor part counts as 0. Going from "3.2.5" to "3.3.0" compares 3 with
                // 3 and then 3 with 2, so the guide opens. Going from "3.3.0" to "3.3.1" changes
                // only the patch, so the main page opens.
                int oldMinor = oldData.length > 1 ? Integer.parseInt(oldData[1]) : 0;
                int newMinor = newData.length > 1 ? Integer.parseInt(newData[1]) : 0;
                if (newMajor > oldMajor || (newMajor == oldMajor && newMinor > oldMinor)) {
                    target = GuideActivity.class;
                }
            } catch (NumberFormatException e) {
                // A version that cannot be parsed falls back to the main page instead of failing.
                target = MainActivity.class;
            }
        }
        // The version is written only when it changed, which includes a first launch, where the
        // saved value is empty.
        if (!TextUtils.equals(oldVersion, version)) {
            PreferenceUtils.getInstance().putString("version", version);
        }
        activity.startActivity(new Intent(activity, target));
        activity.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 启动过程中不响应返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the pending route task so it cannot start pages after this one is destroyed.
        handler.removeCallbacks(routeTask);
    }
}
