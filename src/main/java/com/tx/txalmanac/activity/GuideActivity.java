package com.tx.txalmanac.activity;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wnl.manac.R;

/**
 * 引导页：左右滑动的几页介绍，最后一页点击“立即体验”（或任意页点“跳过”）进入主页面。
 */
public class GuideActivity extends BaseActivity {

    static final String[] TITLES = {"黄历宜忌", "万年历与节日", "提醒不遗漏"};
    static final String[] CONTENTS = {
            "每日宜忌、吉神方位、时辰吉凶一目了然",
            "公历农历对照，节日节气、放假安排随手查",
            "日程、生日、纪念日、闹钟与待办，按时提醒"};
    static final int[] COLORS = {0xffe35c57, 0xfff08a3c, 0xff3c8ef0};

    ViewPager mViewPager;
    TextView mTvStart;
    TextView mTvSkip;
    TextView mTvIndicator;

    @Override
    public int getLayoutId() {
        return R.layout.activity_guide;
    }

    @Override
    public void initView() {
        mViewPager = (ViewPager) findViewById(R.id.viewPager_guide);
        mTvStart = (TextView) findViewById(R.id.tv_guide_start);
        mTvSkip = (TextView) findViewById(R.id.tv_guide_skip);
        mTvIndicator = (TextView) findViewById(R.id.tv_guide_indicator);
        mViewPager.setAdapter(new GuidePagerAdapter());
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updatePage(position);
            }
        });
        View.OnClickListener enter = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enterMain();
            }
        };
        mTvStart.setOnClickListener(enter);
        mTvSkip.setOnClickListener(enter);
        updatePage(0);
    }

    void updatePage(int position) {
        mTvIndicator.setText((position + 1) + "/" + TITLES.length);
        mTvStart.setVisibility(position == TITLES.length - 1 ? View.VISIBLE : View.INVISIBLE);
    }

    void enterMain() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    /**
     * 每页一个标题和一段说明，背景色各不相同
     */
    class GuidePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LinearLayout page = new LinearLayout(container.getContext());
            page.setOrientation(LinearLayout.VERTICAL);
            page.setGravity(Gravity.CENTER);
            page.setBackgroundColor(COLORS[position]);
            TextView title = new TextView(container.getContext());
            title.setText(TITLES[position]);
            title.setTextColor(Color.WHITE);
            title.setTextSize(30);
            title.setGravity(Gravity.CENTER);
            TextView content = new TextView(container.getContext());
            content.setText(CONTENTS[position]);
            content.setTextColor(Color.WHITE);
            content.setTextSize(16);
            content.setGravity(Gravity.CENTER);
            content.setPadding(40, 30, 40, 0);
            page.addView(title);
            page.addView(content);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
