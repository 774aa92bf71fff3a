package com.tx.txalmanac;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.tx.txalmanac.activity.GuideActivity;
import com.tx.txalmanac.server.BackendServer;
import com.wnl.manac.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * Not a test: starts the program. Starts the backend stand-in, resolves the launcher activity from the
 * manifest, runs it under Robolectric, follows the activities it starts and writes
 * target/screenshots/NN-Name.png for each; on the guide it taps “跳过” as a user would and goes on to the main
 * screen. Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        BackendServer.shared();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(intent, 0);
        for (int step = 1; intent != null && step <= 5; step++) {
            String name = step == 1 ? found.get(0).activityInfo.name : intent.getComponent().getClassName();
            Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent)
                    .setup().get();
            for (int i = 0; i < 10; i++) {
                ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
                Thread.sleep(100);
            }
            shadowOf(Looper.getMainLooper()).idle();
            String shot = String.format("%02d-%s", step, activity.getClass().getSimpleName());
            System.out.println("Started " + name + "; screenshot: " + Screens.write(activity, shot));
            if (activity instanceof GuideActivity) {
                // 像用户一样点“跳过”离开引导页，进入主页面
                activity.findViewById(R.id.tv_guide_skip).performClick();
                shadowOf(Looper.getMainLooper()).idle();
            }
            intent = shadowOf(activity).getNextStartedActivity();
            while (intent != null && intent.getComponent() == null) {
                intent = shadowOf(activity).getNextStartedActivity();
            }
        }
    }
}
