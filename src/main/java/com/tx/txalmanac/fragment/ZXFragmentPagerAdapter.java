/*
 * Builds the news pager's pages from the host ZXFragment's titles. Each position gets a new
 * sub-page fragment that carries its index and a first-load flag.
 */
package com.tx.txalmanac.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * 资讯标签页：每个标题一页ZXSubFragment，第一页创建后立即加载。
 */
public class ZXFragmentPagerAdapter extends FragmentPagerAdapter {

    private final ZXFragment fragment;

    public ZXFragmentPagerAdapter(ZXFragment fragment, FragmentManager fm) {
        super(fm);
        this.fragment = fragment;
    }

    @Override
    public Fragment getItem(int position) {
        ZXSubFragment subFragment = new ZXSubFragment();
        Bundle bundle = new Bundle();
        // Only position 0 is told to load as soon as it is created.
        bundle.putBoolean("isFirstLoad", position == 0);
        bundle.putInt("currentItem", position);
        subFragment.setArguments(bundle);
        return subFragment;
    }

    @Override
    public int getCount() {
        // Titles are read from the host on every call, so the page count follows its current
        // array. A null array means no pages.
        return fragment.titles == null ? 0 : fragment.titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return fragment.titles[position];
    }
}
