/*
 * Copies the server's seed data into a temporary directory and overwrites three files there with a
 * 资讯 nav entry, 16 articles in one category, one in another and a single 测算 item. It points the
 * server at that directory and restores the original in finally. MainActivity is then driven
 * through the third tab: category tabs, the list through refresh and two load-more calls, taps
 * that open ArticleActivity or WebActivity, the second category, and the article screen built from
 * the captured intent.
 */
package com.tx.txalmanac.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chaychan.library.BottomBarItem;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tx.txalmanac.AppTest;
import com.tx.txalmanac.fragment.ZXFragment;
import com.tx.txalmanac.server.BackendServer;
import com.wnl.manac.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Job 7: when nav bid 190 is the 资讯 tab, the main screen's third tab shows the news: category tabs,
 * a list per category with pull to refresh and load more, 测算 items mixed in; taps open the article
 * or the web page.
 */
@RunWith(RobolectricTestRunner.class)
public class MainNewsTabTest {

    @Test
    public void newsTabListsCategoriesRefreshesLoadsMoreAndOpensItems() throws Exception {
        BackendServer server = AppTest.server();
        // The original directory is kept so finally can restore it, since later tests read the
        // same server.
        File original = server.getDataDir();
        File data = Files.createTempDirectory("news-data").toFile();
        // Every seed file is copied first, so only the three files written below differ from the
        // seed.
        for (File seed : original.listFiles()) {
            Files.copy(seed.toPath(), new File(data, seed.getName()).toPath());
        }
        write(data, "bids.json", "{\"190\": [{\"title\": \"资讯\", \"url\": \"\", \"iscanrefresh\": \"0\"}]}");
        StringBuilder news = new StringBuilder("{\"0\": [");
        // This builds 16 entries under key "0", with article ids and title suffixes running 1 to
        // 16. Key "88" holds one entry, which the second category tab shows later.
        for (int i = 1; i <= 16; i++) {
            news.append(i > 1 ? "," : "").append("{\"article_id\": \"").append(i).append("\", \"title\": \"推荐文章")
                    .append(i).append("\", \"url\": \"https://h5.almanac.example/news/").append(i).append(".html\"}");
        }
        news.append("], \"88\": [{\"article_id\": \"90\", \"title\": \"立春的由来\", \"url\": \"https://h5.almanac.example/news/90.html\"}]}");
        write(data, "news.json", news.toString());
        write(data, "cs_items.json", "{\"75\": [{\"title\": \"合婚配对\", \"url\": \"https://h5.almanac.example/cs/hehun.html\", \"isshow\": \"1\"}]}");
        server.setDataDir(data);
        try {
            PageSide.forgetOldScreens();
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            BottomBarItem tab = (BottomBarItem) main.findViewById(R.id.bottomBarItemCS);
            // The test polls because the tab text changes only after the nav data written to
            // bids.json has been loaded.
            AppTest.await(() -> "资讯".contentEquals(tab.b().getText()));
            assertEquals(R.mipmap.icon_zx, shadowOf(tab.a().getDrawable()).getCreatedFromResId());
            tab.performClick();
            AppTest.settle(200);

            ZXFragment zx = null;
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof ZXFragment) {
                    zx = (ZXFragment) f;
                }
            }
            TabLayout tabs = (TabLayout) zx.getView().findViewById(R.id.tabLayout);
            assertEquals(6, tabs.getTabCount());
            assertEquals("推荐", tabs.getTabAt(0).getText().toString());
            assertEquals("节气", tabs.getTabAt(1).getText().toString());

            RecyclerView list = (RecyclerView) visible(zx, R.id.listView_zx);
            // The first load is only required to reach 15 rows; the exact counts are checked after
            // the refresh.
            AppTest.await(() -> list.getAdapter().getItemCount() >= 15);
            assertEquals("推荐文章1", title(list, 0));

            // Pull to refresh reloads page 1, with the 测算 item after the fifth article.
            SmartRefreshLayout refresh = (SmartRefreshLayout) visible(zx, R.id.refreshLayout);
            assertTrue(refresh.autoRefresh());
            // The trace runs like this. Refresh gives 16 rows: 15 articles with 合婚配对 inserted at
            // position 5, after articles 1 to 5. One load more adds article 16 at position 16, so
            // the count is 17. A second load more finds nothing, shows s_no_more_data and leaves
            // 17.
            AppTest.await(() -> list.getAdapter().getItemCount() == 16);
            assertEquals("合婚配对", title(list, 5));
            PageSide.later(400);
            assertTrue(refresh.autoLoadMore());
            AppTest.await(() -> list.getAdapter().getItemCount() == 17);
            assertEquals("推荐文章16", title(list, 16));
            PageSide.later(400);
            assertTrue(refresh.autoLoadMore());
            AppTest.await(() -> main.getString(R.string.s_no_more_data).equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(17, list.getAdapter().getItemCount());

            // The call is made for its layout side effect, so the holder at position 0 exists
            // before it is clicked.
            title(list, 0);
            list.findViewHolderForAdapterPosition(0).itemView.performClick();
            Intent article = shadowOf(main).getNextStartedActivity();
            assertEquals(ArticleActivity.class.getName(), article.getComponent().getClassName());
            // Using startsWith leaves room for anything appended after the article URL in the
            // extra.
            assertTrue(article.getStringExtra("url").startsWith("https://h5.almanac.example/news/1.html"));
            // Position 5 is the 测算 item, so it opens WebActivity with jumpUrl instead of
            // ArticleActivity.
            list.findViewHolderForAdapterPosition(5).itemView.performClick();
            Intent web = shadowOf(main).getNextStartedActivity();
            assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
            assertTrue(web.getStringExtra("jumpUrl").startsWith("https://h5.almanac.example/cs/hehun.html"));

            tabs.getTabAt(1).select();
            AppTest.settle(200);
            RecyclerView jieqi = (RecyclerView) visible(zx, R.id.listView_zx);
            // The second category shows only the single entry written under key "88".
            AppTest.await(() -> jieqi.getAdapter().getItemCount() == 1);
            assertEquals("立春的由来", title(jieqi, 0));

            // The intent captured from the first tap is reused, so the article screen gets exactly
            // the extras the list sent.
            ArticleActivity page = Robolectric.buildActivity(ArticleActivity.class, article).setup().get();
            assertEquals("推荐文章1", page.mTvTitle.getText().toString());
        } finally {
            // The seed directory is restored even when an assertion fails, so other tests see the
            // original data.
            server.setDataDir(original);
        }
    }

    private static void write(File dir, String name, String text) throws Exception {
        Files.write(new File(dir, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /** The list row's title, laid out as the screen shows it. */
    private static String title(RecyclerView list, int position) {
        // The list is measured and laid out at a fixed 1080 by 20000 pixels so that rows up to
        // position 16 get view holders. findViewHolderForAdapterPosition returns null for rows
        // that were not laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.tv_zx_title)).getText().toString();
    }

    /** The view with this id on the news page that is showing (the pager keeps its neighbours too). */
    private static View visible(ZXFragment zx, int id) {
        // The pager keeps neighbouring pages alive, so the child fragment is chosen by its
        // "currentItem" argument matching the pager's current index. A page whose view is not yet
        // created is skipped, and the method throws if none matches.
        ViewPager pager = (ViewPager) zx.getView().findViewById(R.id.viewPager_zx);
        int current = pager.getCurrentItem();
        for (Fragment f : zx.getChildFragmentManager().getFragments()) {
            if (f.getArguments() != null && f.getArguments().getInt("currentItem") == current && f.getView() != null) {
                return f.getView().findViewById(id);
            }
        }
        throw new AssertionError("no page " + current);
    }
}
