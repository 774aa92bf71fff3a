/*
 * Declares the main-screen startup calls: navigation ad slot, version check and global config.
 */
package com.tx.txalmanac.presenter;

/** 主页面启动时的底部导航广告位、版本检查与全局配置。 */
public interface NavContract {
    void loadNavBid(int bid, int index);

    void checkAppVersion();

    void loadGlobalConfig();
}
