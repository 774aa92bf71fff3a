/*
 * Shows the news section as tabs over a ViewPager, with one sub page for each entry of the
 * arr_zixun string array. Selecting a tab finds the page fragment at that position and asks it to
 * load that category. The tab indicator is inset on both sides so it stays narrower than each tab.
 */
package com.tx.txalmanac.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.BindView;

import com.dh.commonutilslib.DensityUtils;
import com.dh.commonutilslib.FragmentUtils;
import com.tx.txalmanac.utils.StatusBarUtils;
import com.wnl.manac.R;

public class ZXFragment extends BaseFragment {

    @BindView(R.id.tabLayout)
    TabLayout mTabLayout;
    @BindView(R.id.viewPager_zx)
    ViewPager mViewPager;
    String[] titles;

    @Override
    public void initData(Bundle savedInstanceState) {
        // Must run before initView, which divides by titles.length.
        titles = mContext.getResources().getStringArray(R.array.arr_zixun);
    }

    @Override
    public void initView(View view) {
        ZXFragmentPagerAdapter zxFragmentPagerAdapter = new ZXFragmentPagerAdapter(this, getChildFragmentManager());
        mViewPager.setAdapter(zxFragmentPagerAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The page is looked up by pager id and position; pages that are not a
                // ZXSubFragment are skipped.
                Fragment fragment = FragmentUtils.findPagerFragment(getChildFragmentManager(), R.id.viewPager_zx, position);
                if (fragment instanceof ZXSubFragment) {
                    ((ZXSubFragment) fragment).loadCategory(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The inset on each side is half a tab width minus 20dp, in integer pixels. For example, a
        // 1080px screen with 6 titles at 3x density gives 1080/6/2 − 60 = 30.
        int left_title = DensityUtils.getScreenWidth(mContext) / titles.length / 2 - DensityUtils.dp2px(mContext, 20.0F);
        StatusBarUtils.setIndicator(mTabLayout, left_title, left_title);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_zixun;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
