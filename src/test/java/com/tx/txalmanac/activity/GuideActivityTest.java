/*
 * Drives GuideActivity: its ViewPager must hold three pages showing the first title and a 1/3
 * indicator, and the first page's banner image must load. Jumping to the last page shows the start
 * button. Tapping that page opens WebActivity with the page's address from GuideActivity.URLS and
 * its title. The skip button starts MainActivity and finishes the guide.
 */
package com.tx.txalmanac.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dh.commonlibrary.WebParamsConfig;
import com.tx.txalmanac.AppTest;
import com.wnl.manac.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The guide: pages from GuidePagerAdapter, a page tap opens its web item, skip goes on to main. */
@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {
    @Test
    public void pagesShowTapOpensItemAndSkipEntersMain() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        AppTest.settle(300);
        ViewPager pager = guide.findViewById(R.id.viewPager_guide);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("黄历宜忌", ((TextView) guide.findViewById(R.id.tv_guide_title)).getText().toString());
        assertEquals("1/3", ((TextView) guide.findViewById(R.id.tv_guide_indicator)).getText().toString());
        ImageView banner = pager.getChildAt(0).findViewById(R.id.bootpage_banner);
        // The banner drawable arrives after setup, so the test waits for it instead of checking at
        // once.
        AppTest.await(() -> banner.getDrawable() != null);

        // false skips the scroll animation, so the last page is current at once.
        pager.setCurrentItem(2, false);
        AppTest.settle(100);
        assertEquals("测算与运势", ((TextView) guide.findViewById(R.id.tv_guide_title)).getText().toString());
        assertEquals(View.VISIBLE, guide.findViewById(R.id.tv_guide_start).getVisibility());
        // 点页面：GuideItemClickListener 打开该项的测算页
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The page is found by the position stored under itemView_tag rather than by child
            // index.
            if (Integer.valueOf(2).equals(pager.getChildAt(i).getTag(R.id.itemView_tag))) {
                pager.getChildAt(i).performClick();
            }
        }
        Intent web = shadowOf(guide).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        WebParamsConfig config = (WebParamsConfig) web.getSerializableExtra("web_params_config");
        // Only the prefix is compared, which leaves room for parameters added to the address.
        assertTrue(config.getUrl(), config.getUrl().startsWith(GuideActivity.URLS[2]));
        assertEquals("测算与运势", config.getTitle());

        guide.findViewById(R.id.tv_guide_skip).performClick();
        assertEquals(MainActivity.class.getName(), AppTest.nextStarted(guide));
        assertTrue(guide.isFinishing());
    }
}
