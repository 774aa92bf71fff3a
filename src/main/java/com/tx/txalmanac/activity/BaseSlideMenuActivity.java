package com.tx.txalmanac.activity;

import android.os.Bundle;

import com.dh.commonlibrary.mvp.BasePresenter;
import com.wnl.manac.R;

import me.tangke.slidemenu.SlideMenu;

/**
 * Shares the activity_slidemenu layout with subclasses, finds its SlideMenu once content is set,
 * and lets subclasses inflate their own layouts into it; it has no presenter and turns swipe-back
 * off.
 */
public class BaseSlideMenuActivity<T extends BasePresenter> extends BaseShareActivity<T> {
    private SlideMenu slideMenu;

    @Override
    public int getLayoutId() {
        return R.layout.activity_slidemenu;
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initShare(Bundle savedInstanceState) {
        super.initShare(savedInstanceState);
        // Called after the parent's share setup, so swipe-back is off for every slide-menu screen.
        setSwipeBackEnable(false);
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        // Runs each time the content view is set, so the menu reference tracks the current layout.
        slideMenu = (SlideMenu) findViewById(R.id.slideMenu);
    }

    public void inflateMenuContent(int layoutId) {
        // Does nothing if no SlideMenu was found, for example before content is set; otherwise the
        // layout is inflated and attached as a child of the menu.
        if (null != slideMenu) {
            getLayoutInflater().inflate(layoutId, slideMenu, true);
        }
    }

    public SlideMenu getSlideMenu() {
        return slideMenu;
    }

    @Override
    protected T createPresenter() {
        return null;
    }
}
