/*
 * Points the server at a copy of its seed data with a cs_items.json written here, logs in a fresh
 * mobile and opens the 我的 tab. It checks the masked mobile, the two tool cells, the header cell's
 * width and the visible ad. Then it saves a signature through the edit icon and follows a tool
 * cell and the ad to the screens they start. Last, it rewrites cs_items.json with one more tool
 * and pulls to refresh until that tool appears. finally restores the seed directory for later
 * tests.
 */
package com.tx.txalmanac.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dh.commonlibrary.net.NetTestSupport;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tx.txalmanac.AppTest;
import com.tx.txalmanac.server.BackendServer;
import com.wnl.manac.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

/** 已登录的我的 tab：手机号打码、签名编辑后存到后台、工具格/头部格/广告来自后台并经 DeepLinkRouter 打开、下拉刷新取新数据 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MyTabTest {

    @Test
    public void myTabShowsTheUserSavesTheSignatureAndRoutesItsGrids() throws Exception {
        BackendServer server = AppTest.server();
        File seed = server.getDataDir();
        File data = Files.createTempDirectory("my-tab").toFile();
        for (File file : seed.listFiles()) {
            Files.copy(file.toPath(), new File(data, file.getName()).toPath());
        }
        // An empty extra gives exactly two entries in the first list, which the wait for two tool
        // cells relies on.
        writeCsItems(data, "");
        server.setDataDir(data);
        try {
            String mobile = NetTestSupport.newMobile();
            AppTest.login(mobile);
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            AppTest.settle(300);
            ((ViewGroup) main.findViewById(R.id.main_tab_group)).getChildAt(3).performClick();
            AppTest.settle(50);
            View my = myTab(main);
            final RecyclerView tools = my.findViewById(R.id.recyclerView);
            AppTest.await(() -> tools.getChildCount() == 2);
            AppTest.settle(300);

            // The mask keeps the first three digits and everything from index 7. For example,
            // 12345678901 becomes 123****8901.
            assertEquals(mobile.substring(0, 3) + "****" + mobile.substring(7),
                    ((TextView) my.findViewById(R.id.tv_username)).getText().toString());
            assertEquals("我的订单", ((TextView) tools.getChildAt(0).findViewById(R.id.tv_tool_name)).getText().toString());
            RecyclerView headers = my.findViewById(R.id.recyclerView1);
            TextView header = headers.getChildAt(0).findViewById(R.id.tv_cs);
            assertEquals("今日运势", header.getText().toString());
            // The header cell must be at least as wide as its text at the configured w360dp
            // screen, so the label is not cut.
            assertTrue(header.getWidth() >= header.getPaint().measureText("今日运势"));
            View ad = my.findViewById(R.id.iv_ad);
            assertEquals(View.VISIBLE, ad.getVisibility());

            // 签名：点编辑图标进入编辑，再点一次保存到后台
            EditText signature = my.findViewById(R.id.et_signature);
            // The first click puts the signature into edit mode; the second click, after typing,
            // saves it to the server.
            my.findViewById(R.id.iv_edit_signature).performClick();
            signature.setText("宜读书");
            AppTest.settle(50);
            my.findViewById(R.id.iv_edit_signature).performClick();
            AppTest.await(() -> "宜读书".equals(server.getStore().accountByMobile(mobile).get("signature").getAsString()));

            // 格子与广告的点击经 DeepLinkRouter：订单列表（已登录）、网页
            shadowOf(main).clearNextStartedActivities();
            tools.getChildAt(0).performClick();
            // The first tool cell's link leads to MyCsRecordListActivity because a user is logged
            // in.
            assertEquals(MyCsRecordListActivity.class.getName(), AppTest.nextStarted(main));
            AppTest.settle(50);
            ad.performClick();
            Intent web = shadowOf(main).getNextStartedActivity();
            assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
            assertNotNull(web.getExtras());

            // 下拉刷新取后台的新条目
            writeCsItems(data, ",{\"title\": \"吉日查询\", \"image\": \"\", \"url\": \"txhl://tool/jirichaxun/\", \"isshow\": \"1\"}");
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            ((SmartRefreshLayout) my.findViewById(R.id.smartRefresh)).autoRefresh();
            // The new tool shows up as a third cell at index 2, after the two fixed entries.
            AppTest.await(() -> tools.getChildCount() == 3);
            assertEquals("吉日查询", ((TextView) tools.getChildAt(2).findViewById(R.id.tv_tool_name)).getText().toString());
        } finally {
            server.setDataDir(seed);
        }
    }

    /**
     * This is also used by ModifyUserInfoTest. It returns the view of the first MyFragment in the
     * manager and fails the test if no MyFragment has been added.
     */
    static View myTab(MainActivity main) {
        for (android.support.v4.app.Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof com.tx.txalmanac.fragment.MyFragment) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no MyFragment");
    }

    /**
     * The file is rewritten in place, so a later server read picks up the new list without
     * restarting anything. The extra text is inserted just before the first array closes.
     */
    private static void writeCsItems(File dir, String extraTool) throws Exception {
        String json = "{\"152\": [{\"title\": \"我的订单\", \"image\": \"\", \"url\": \"txhl://user/ffsmorder/list/\", \"isshow\": \"1\"},"
                + "{\"title\": \"我的提醒\", \"image\": \"\", \"url\": \"txhl://user/remind/\", \"isshow\": \"1\"}" + extraTool + "],"
                + "\"157\": [{\"title\": \"今日运势\", \"image\": \"\", \"url\": \"https://h5.almanac.example/cs/yunshi.html\", \"isshow\": \"1\"}],"
                + "\"158\": [{\"title\": \"新年运程\", \"image\": \"\", \"url\": \"https://h5.almanac.example/cs/2027.html\", \"isshow\": \"1\"}]}";
        Files.write(new File(dir, "cs_items.json").toPath(), json.getBytes(StandardCharsets.UTF_8));
    }
}
