/*
 * Checks where SplashActivity goes next based on the version stored in preferences. launch builds
 * the splash, idles the main looper past its delay and returns the class name of the activity it
 * started. A first run goes to the guide and stores the installed version, so a second launch goes
 * to main. A stored 2.5.0 goes to DataUpgradeActivity, which migrates in the background, then
 * opens main and stores the installed version.
 */
package com.tx.txalmanac.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.dh.commonutilslib.AppUtils;
import com.dh.commonutilslib.PreferenceUtils;
import com.tx.txalmanac.AppTest;
import com.tx.txalmanac.DataUpgradeActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The launcher's routing by the stored version (DataUpgradeActivity.checkVersion's rules). */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private String launch() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // SPLASH_DELAY plus 100 ms, so the delayed routing has surely fired.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SplashActivity.SPLASH_DELAY + 100));
        return AppTest.nextStarted(splash);
    }

    @Test
    public void firstRunGoesToGuideThenReturningUserToMain() {
        String version = AppUtils.getVersionName(RuntimeEnvironment.getApplication());
        assertEquals(GuideActivity.class.getName(), launch());
        assertEquals("the first run stores the version", version, PreferenceUtils.getInstance().getString("version"));
        // The version stored by the first launch makes the second one take the returning-user
        // path.
        assertEquals(MainActivity.class.getName(), launch());
    }

    @Test
    public void olderStoredVersionIsUpgradedThenOpensMain() {
        // 2.x data needs migrating; the installed version is not a newer major/minor one, so main follows
        PreferenceUtils.getInstance().putString("version", "2.5.0");
        assertEquals(DataUpgradeActivity.class.getName(), launch());
        // The old version is passed in "oldVersion", the extra the upgrade screen reads.
        DataUpgradeActivity upgrade = Robolectric.buildActivity(DataUpgradeActivity.class,
                new Intent().putExtra("oldVersion", "2.5.0")).setup().get();
        // the migration runs in the background; the screen polls for its end every 200 ms
        AppTest.await(() -> {
            // Each poll advances the looper 200 ms, one step of the screen's check for the
            // migration's end.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return upgrade.isFinishing();
        });
        assertEquals(MainActivity.class.getName(), AppTest.nextStarted(upgrade));
        // After the upgrade the stored version equals the installed one, so later launches skip
        // the migration.
        assertEquals(AppUtils.getVersionName(upgrade), PreferenceUtils.getInstance().getString("version"));
    }
}
