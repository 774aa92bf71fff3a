/*
 * A ViewPager adapter that makes one WeatherFragment per entry of WeatherActivity.cities, reading
 * that list fresh each time. It never keeps a list of its own, so the page count and content
 * follow the activity's list at each call.
 */
package com.tx.txalmanac.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.tx.txalmanac.fragment.WeatherFragment;

/**
 * 天气页的分页：WeatherActivity.cities中的每个城市一页。城市增删后全部重建。
 */
public class WeatherPagerAdapter extends FragmentStatePagerAdapter {

    private final WeatherActivity activity;

    public WeatherPagerAdapter(WeatherActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public Fragment getItem(int position) {
        return WeatherFragment.newInstance(activity.cities.get(position));
    }

    @Override
    public int getCount() {
        return activity.cities.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes every existing page count as gone whenever notifyDataSetChanged is
        // called, so all pages are rebuilt from the current city list.
        return POSITION_NONE;
    }
}
