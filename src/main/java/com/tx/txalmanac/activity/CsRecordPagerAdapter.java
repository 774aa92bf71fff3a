/*
 * Feeds a pager with two order-list fragments. The page index goes to
 * MyCsRecordFragment.newInstance as it is, and TITLES fixes both the page count and the tab
 * labels.
 */
package com.tx.txalmanac.activity;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.tx.txalmanac.fragment.MyCsRecordFragment;

/**
 * 在线测算订单的两页：0 未完成，1 已完成
 */
public class CsRecordPagerAdapter extends FragmentPagerAdapter {

    static final String[] TITLES = {"未完成", "已完成"};

    public CsRecordPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when it holds no fragment for the position yet, so
        // newInstance does not run on every swipe.
        return MyCsRecordFragment.newInstance(position);
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return TITLES[position];
    }
}
