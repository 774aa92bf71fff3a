/*
 * Walks from the 我的 tab to settings and then to the about screen, checking the version line and
 * the rows filled from backend config 153. The server's data directory is copied into a temp
 * directory whose bids.json is replaced, the server is pointed at the copy, and finally points it
 * back to the seed so other tests see the original data. It also checks that logout is hidden
 * without a login and that the privacy and agreement rows open the expected article pages.
 */
package com.tx.txalmanac.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dh.commonlibrary.WebParamsConfig;
import com.tx.txalmanac.AppTest;
import com.tx.txalmanac.server.BackendServer;
import com.wnl.manac.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** 我的 tab → 设置 → 关于我们：版本、后台配置 153 的合作/公众号/QQ 行，协议和隐私页 */
@RunWith(RobolectricTestRunner.class)
public class SettingAboutTest {

    @Test
    public void settingsOpenAboutWithTheBackendConfigRows() throws Exception {
        BackendServer server = AppTest.server();
        File seed = server.getDataDir();
        File data = Files.createTempDirectory("about").toFile();
        // Every seed file is copied so the rest of the data is still served; the new temp
        // directory is empty, so no copy clashes.
        for (File file : seed.listFiles()) {
            Files.copy(file.toPath(), new File(data, file.getName()).toPath());
        }
        // Config 153 holds the about rows, matched by name to cooperation, the public account and
        // the QQ number.
        String bids = "{\"153\": [{\"name\": \"cooperation\", \"title\": \"渠道合作\", \"value\": \"https://coop.example/\"},"
                + "{\"name\": \"tencentwechat\", \"title\": \"公众号\", \"value\": \"黄历小助手\"},"
                + "{\"name\": \"tencentqq\", \"title\": \"QQ\", \"value\": \"123456\"}],"
                + "\"190\": [{\"title\": \"测算\", \"url\": \"https://h5.almanac.example/cs/index.html\", \"iscanrefresh\": \"1\", \"versioncode\": \"1\"}]}";
        Files.write(new File(data, "bids.json").toPath(), bids.getBytes(StandardCharsets.UTF_8));
        server.setDataDir(data);
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            AppTest.settle(300);
            ((ViewGroup) main.findViewById(R.id.main_tab_group)).getChildAt(3).performClick();
            AppTest.settle(300);
            View my = MyTabTest.myTab(main);
            // Cleared so the next started activity is the one the settings icon opens.
            shadowOf(main).clearNextStartedActivities();
            my.findViewById(R.id.iv_setting).performClick();
            Intent settingIntent = shadowOf(main).getNextStartedActivity();
            assertEquals(SettingActivity.class.getName(), settingIntent.getComponent().getClassName());
            SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, settingIntent).setup().get();
            String version = setting.getPackageManager().getPackageInfo(setting.getPackageName(), 0).versionName;
            assertEquals("V" + version, ((TextView) setting.findViewById(R.id.tv_setting_version)).getText().toString());
            // No one logs in during this test, so the logout row stays hidden.
            assertEquals(View.GONE, setting.findViewById(R.id.tv_setting_logout).getVisibility());

            setting.findViewById(R.id.layout_setting_about).performClick();
            Intent aboutIntent = shadowOf(setting).getNextStartedActivity();
            assertEquals(AboutActivity.class.getName(), aboutIntent.getComponent().getClassName());
            AboutActivity about = Robolectric.buildActivity(AboutActivity.class, aboutIntent).setup().get();
            final TextView cooperation = about.findViewById(R.id.tv_cooperation);
            // The config rows arrive after the screen opens, so the test waits for the cooperation
            // title first.
            AppTest.await(() -> "渠道合作".equals(cooperation.getText().toString()));
            assertEquals(about.getString(R.string.app_name) + " V" + version,
                    ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
            // The public account value is shown after the fixed prefix 微信搜索公众号：.
            assertEquals("微信搜索公众号：黄历小助手", ((TextView) about.findViewById(R.id.tv_wechat)).getText().toString());
            assertEquals("123456", ((TextView) about.findViewById(R.id.tv_tencent_qq)).getText().toString());

            about.findViewById(R.id.layout_privacy).performClick();
            WebParamsConfig page = (WebParamsConfig) shadowOf(about).getNextStartedActivity()
                    .getSerializableExtra("web_params_config");
            // The URL is matched by prefix only, and the actual URL is the failure message.
            assertTrue(page.getUrl(), page.getUrl().startsWith("https://h5.almanac.example/huangli/article/1000.html"));
            // As WeatherActivityTest notes, debounced clicks come back on through a post on the
            // main looper, so the looper runs before the second click.
            AppTest.settle(50);
            about.findViewById(R.id.layout_agreement).performClick();
            page = (WebParamsConfig) shadowOf(about).getNextStartedActivity().getSerializableExtra("web_params_config");
            assertTrue(page.getUrl(), page.getUrl().startsWith("https://h5.almanac.example/huangli/article/1001.html"));
        } finally {
            server.setDataDir(seed);
        }
    }
}
