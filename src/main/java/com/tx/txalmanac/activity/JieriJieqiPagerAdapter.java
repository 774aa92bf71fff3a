/*
 * Pager of holiday and solar-term lists driven by the jieri string array. Its length is the page
 * count, and each entry is both the tab label and the argument passed to
 * JieriJieqiListFragment.newInstance.
 */
package com.tx.txalmanac.activity;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.tx.txalmanac.fragment.JieriJieqiListFragment;
import com.wnl.manac.R;

/**
 * 节日节气页的分页：每个jieri标签一页
 */
public class JieriJieqiPagerAdapter extends FragmentPagerAdapter {

    private final String[] titles;

    public JieriJieqiPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        // The array is read once, so changing the resource changes the tabs with no code change.
        titles = context.getResources().getStringArray(R.array.jieri);
    }

    @Override
    public Fragment getItem(int position) {
        return JieriJieqiListFragment.newInstance(titles[position]);
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
