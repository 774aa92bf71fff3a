/*
 * Shows the user's online calculation records in two tabs, unfinished and finished, with each page
 * a fragment that CsRecordPagerAdapter supplies to the ViewPager. The tab bar and the pager keep
 * each other in step through their listeners, and currentTabIndex records which page is visible.
 * refreshData and the EventBus events (CommonBean, CsListChangeEvent, LoginEvent) all reach
 * fragments through getFragment. Registration happens in initData and unregistration in onDestroy,
 * so events arrive only while the activity exists.
 */
package com.tx.txalmanac.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import butterknife.BindView;

import com.baidu.mobstat.StatService;
import com.dh.commonlibrary.mvp.BasePresenter;
import com.dh.commonlibrary.utils.LoadingUtils;
import com.dh.commonutilslib.FragmentUtils;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.tx.txalmanac.bean.CommonBean;
import com.tx.txalmanac.bean.LoginEvent;
import com.tx.txalmanac.bean.TabEntity;
import com.tx.txalmanac.event.CsListChangeEvent;
import com.tx.txalmanac.fragment.MyCsRecordFragment;
import com.tx.txalmanac.helper.ActivityHelper;
import com.wnl.manac.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyCsRecordListActivity extends AlipayPermissionsActivity {


    @BindView(R.id.tabLayout)
    CommonTabLayout mTabLayout;
    @BindView(R.id.viewPager)
    ViewPager mViewPager;
    int fromType;
    int currentTabIndex;
    /**
     * Filled in initData before initView passes it to setTabData. Its size is also the number of
     * pages loginSuccess walks.
     */
    ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_cs_record_list;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Must come before any subscriber can be reached. It is paired with unregister in
        // onDestroy.
        EventBus.getDefault().register(this);
        fromType = this.getIntent().getIntExtra("from", 0);
        // The order of these titles fixes the page indices: 0 is unfinished and 1 is finished, and
        // the pager uses the same indices.
        String[] mTitles = {"未完成", "已完成"};
        for (String mTitle : mTitles) {
            tabEntities.add(new TabEntity(mTitle, 0, 0));
        }
    }

    @Override
    public void initView() {
        mTvTitle.setText("在线测算");
        mTabLayout.setTabData(tabEntities);
        mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Passing false switches off the scroll animation when a tab is tapped. The pager
                // still reports the page change, so onPageSelected refreshes the new list.
                mViewPager.setCurrentItem(position, false);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffsets, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Mirrors a swipe into the tab bar, so both controls show the same index.
                mTabLayout.setCurrentTab(position);
                //刷新对应的列表数据
                currentTabIndex = position;
                // Looks up the fragment at the new position, so the page that just came into view
                // reloads its list.
                final Fragment fragment = getFragment(currentTabIndex);
                if (fragment instanceof MyCsRecordFragment) {
                    ((MyCsRecordFragment) fragment).refreshList();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        CsRecordPagerAdapter mAdapter = new CsRecordPagerAdapter(this, getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);
        // currentTabIndex is still 0 at this point, so the screen opens on the unfinished tab.
        mViewPager.setCurrentItem(currentTabIndex);
    }


    @Override
    protected BasePresenter createPresenter() {
        return null;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void setTranslucentStatusBar() {
        ActivityHelper.setTranslucentStatusBar(this);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void refreshData() {
        super.refreshData();
        // Only the visible page is refreshed; the other page's fragment is left untouched.
        final Fragment fragment = getFragment(currentTabIndex);
        if (fragment instanceof MyCsRecordFragment) {
            ((MyCsRecordFragment) fragment).refreshList();
        }
    }

    /**
     * Finds the fragment the pager added to the FragmentManager for the given position. Callers
     * guard the result with instanceof, which also covers a null result.
     */
    final Fragment getFragment(int currentIndex) {
        return FragmentUtils.findFragment(getSupportFragmentManager(), R.id.viewPager, currentIndex);
    }

    /**
     * Runs on the main thread and hands the CommonBean only to the fragment on the visible page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void wxPayResult(CommonBean cb) {
        final Fragment fragment = getFragment(currentTabIndex);
        if (fragment instanceof MyCsRecordFragment) {
            ((MyCsRecordFragment) fragment).onPayResult(cb);
        }
    }

    /**
     * Forwards the changed list data only to the visible page's fragment.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeCsList(CsListChangeEvent event) {
        final Fragment fragment = getFragment(currentTabIndex);
        if (fragment instanceof MyCsRecordFragment) {
            ((MyCsRecordFragment) fragment).updateCsList(event.getData());
        }
    }

    /**
     * The visible page reloads at once behind a loading indicator, while pages before it are only
     * marked for a later refresh. Example: with currentTabIndex 1, page 0 gets
     * setNeedRefresh(true) and page 1 reloads. With currentTabIndex 0, the loop breaks on its
     * first pass, so page 1 is never marked.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginSuccess(LoginEvent event) {
        for (int i = 0; i < tabEntities.size(); i++) {
            final Fragment fragment = getFragment(i);
            if (i == currentTabIndex) {
                if (fragment instanceof MyCsRecordFragment) {
                    MyCsRecordFragment recordFragment = (MyCsRecordFragment) fragment;
                    LoadingUtils.show(context);
                    recordFragment.reloadData();
                }
                break;
            } else if (fragment instanceof MyCsRecordFragment) {
                ((MyCsRecordFragment) fragment).setNeedRefresh(true);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onPageStart here and onPageEnd in onPause use the same page name, so the statistics
        // service can pair the two calls.
        StatService.onPageStart(context, "在线测算列表页面");
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(context, "在线测算列表页面");
    }


}
