/*
 * Receives a version check's outcome: update available, failure, or completion.
 */
package com.tx.appversionmanagerlib.callback;

/**
 * 版本检查的结果：有新版本（是否强制更新）、检查失败、检查流程结束。
 */
public interface AppVersionUpgradeCallBack {

    void onUpdate(boolean isForce);

    void onFail(String msg);

    void onFinish();
}
