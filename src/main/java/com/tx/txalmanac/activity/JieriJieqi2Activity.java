/*
 * Shows a tabbed pager of holidays and solar terms. initData turns each string of the
 * R.array.jieri resource into a TabBean, and initView hands those beans to the custom TabLayout,
 * attaches the pager adapter and links tab strip and pager in both directions. setTabs reads
 * tabBeans, so the strip only shows tabs once initData has filled the list.
 */
package com.tx.txalmanac.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import butterknife.BindView;

import com.dh.commonutilslib.ViewUtils;
import com.tx.txalmanac.bean.TabBean;
import com.tx.txalmanac.callback.OnTabSelectedListener;
import com.tx.txalmanac.view.TabLayout;
import com.wnl.manac.R;

import java.util.ArrayList;

public class JieriJieqi2Activity extends BaseActivity {

    @BindView(R.id.viewPager_jieqi)
    ViewPager          mViewPager;
    @BindView(R.id.tabLayout)
    TabLayout          mTabLayout;
    /**
     * One entry per title in R.array.jieri, in array order, so a tab's position equals the title's
     * index in the array.
     */
    private ArrayList<TabBean> tabBeans = new ArrayList<>();
    String[]           tabTitles;
    @Override
    public int getLayoutId() {
        return R.layout.activity_jieri_jieqi2;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        tabTitles = getResources().getStringArray(R.array.jieri);
        for (String title : tabTitles) {
            TabBean tabBean = new TabBean();
            tabBean.setTitle(title);
            tabBeans.add(tabBean);
        }

    }

    @Override
    public void initView() {
        if (mTvTitle != null) mTvTitle.setText("节日节气");
        ViewUtils.hideViews(mViewHeaderLine);

        JieriJieqiPagerAdapter dayCountdownPagerAdapter = new JieriJieqiPagerAdapter(this,getSupportFragmentManager());
        mViewPager.setAdapter(dayCountdownPagerAdapter);
        // Keeps up to two pages on each side of the current one alive, so nearby pages are not
        // rebuilt when the user switches to them.
        mViewPager.setOffscreenPageLimit(2);
        mTabLayout.setTabs(tabBeans);

        mTabLayout.setOnTabSelectedListener(new OnTabSelectedListener() {
            @Override
            public void onTabSelected(int position) {
                // A tap jumps straight to the page; false turns off the smooth-scroll animation
                // between pages.
                mViewPager.setCurrentItem(position, false);
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Reverse direction: when the user swipes the pager, the tab strip moves its
                // highlight to match.
                mTabLayout.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

}
