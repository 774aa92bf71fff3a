/*
 * Intro pager. guideItems turns the parallel arrays into one BaseCSItem per title; these items
 * both feed GuidePagerAdapter and fill the text below the pager. Each page change calls
 * updatePage, which shows that item's title, subtitle and an n/total counter, and shows the start
 * button only on the last page. Start and skip share one listener that opens MainActivity and
 * finishes this page.
 */
package com.tx.txalmanac.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.tx.txalmanac.adapter.GuidePagerAdapter;
import com.tx.txalmanac.bean.BaseCSItem;
import com.wnl.manac.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页：GuidePagerAdapter 显示几页介绍（每页一个 BaseCSItem：图片、标题、说明和点开的测算页），
 * 点页面按 GuideItemClickListener 打开该项的网页；最后一页点“立即体验”或任意页点“跳过”进入主页面。
 */
public class GuideActivity extends BaseActivity {

    /**
     * The four arrays are read by the same index, so they must stay the same length; TITLES
     * decides how many pages there are.
     */
    static final String[] TITLES = {"黄历宜忌", "万年历与节日", "测算与运势"};
    static final String[] CONTENTS = {
            "每日宜忌、吉神方位、时辰吉凶一目了然",
            "公历农历对照，节日节气、放假安排随手查",
            "八字、姓名、合婚与每日运势，点开即看"};
    static final String[] IMAGES = {"guide_page_1", "guide_page_2", "guide_page_3"};
    static final String[] URLS = {
            "https://h5.almanac.example/cs/yunshi.html",
            "https://h5.almanac.example/cs/2027.html",
            "https://h5.almanac.example/cs/bazi.html"};

    ViewPager mViewPager;
    TextView mTvStart;
    TextView mTvSkip;
    TextView mTvIndicator;
    /**
     * Declares its own mTvTitle, which hides the BaseActivity field of the same name inside this
     * class; initView binds it to tv_guide_title.
     */
    TextView mTvTitle;
    TextView mTvContent;
    List<BaseCSItem> items;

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
        mTvTitle = (TextView) findViewById(R.id.tv_guide_title);
        mTvContent = (TextView) findViewById(R.id.tv_guide_content);
        items = guideItems();
        mViewPager.setAdapter(new GuidePagerAdapter(this, items));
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
        // ViewPager does not call onPageSelected for the page it starts on, so page 0 is filled
        // here by hand.
        updatePage(0);
    }

    /** 引导页各页：本地图片（android.resource 地址，交给 ImageLoader 加载）、标题、说明与测算页地址 */
    List<BaseCSItem> guideItems() {
        List<BaseCSItem> list = new ArrayList<>();
        for (int i = 0; i < TITLES.length; i++) {
            BaseCSItem item = new BaseCSItem();
            // Ids start at 1, and from marks each item as coming from the guide.
            item.setId(i + 1);
            item.setTitle(TITLES[i]);
            item.setSubtitle(CONTENTS[i]);
            item.setImage("android.resource://" + getPackageName() + "/drawable/" + IMAGES[i]);
            item.setUrl(URLS[i]);
            item.setFrom("guide");
            list.add(item);
        }
        return list;
    }

    void updatePage(int position) {
        BaseCSItem item = items.get(position);
        mTvTitle.setText(item.getTitle());
        mTvContent.setText(item.getSubtitle());
        mTvIndicator.setText((position + 1) + "/" + items.size());
        // INVISIBLE keeps the button's space, so the layout does not shift between pages. With
        // three items the button shows only at position 2.
        mTvStart.setVisibility(position == items.size() - 1 ? View.VISIBLE : View.INVISIBLE);
    }

    void enterMain() {
        startActivity(new Intent(this, MainActivity.class));
        // finish takes the guide off the back stack, so Back from the main page does not return
        // here.
        finish();
    }
}
