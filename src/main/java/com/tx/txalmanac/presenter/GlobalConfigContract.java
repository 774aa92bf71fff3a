/*
 * Declares the single operation that loads the global configuration.
 */
package com.tx.txalmanac.presenter;

/** 读取全局配置（先缓存，再服务器）。 */
public interface GlobalConfigContract {
    void loadGlobalConfig();
}
