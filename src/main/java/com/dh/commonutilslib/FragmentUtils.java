package com.dh.commonutilslib;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

/**
 * 取 FragmentPagerAdapter 已创建的页面 Fragment（按其标签 android:switcher:容器id:位置）。
 */
public class FragmentUtils {

    public static Fragment findFragment(FragmentManager fm, int viewPagerId, int position) {
        if (fm == null) {
            return null;
        }
        return fm.findFragmentByTag("android:switcher:" + viewPagerId + ":" + position);
    }

    public static Fragment findPagerFragment(FragmentManager fm, int viewPagerId, int position) {
        return findFragment(fm, viewPagerId, position);
    }
}
