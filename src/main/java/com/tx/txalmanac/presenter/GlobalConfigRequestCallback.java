/*
 * Handles the server reply for the global configuration. On success it hands the data to
 * GlobalConfigParseTask on a background thread. On failure it tells the view, passing whether a
 * local copy exists. The presenter field gives access to its view.
 */
package com.tx.txalmanac.presenter;

import com.dh.commonlibrary.net.ResponseCallback;
import com.dh.commonutilslib.ThreadUtils;

/**
 * 全局配置（id 153）的服务器回复：成功后在后台保存并解析，失败时告知页面。
 * canUpDB 为 true 表示本地没有缓存，这时失败要提示用户。
 */
class GlobalConfigRequestCallback implements ResponseCallback<String> {
    final GlobalConfigPresenter presenter;
    final boolean canUpDB;

    GlobalConfigRequestCallback(GlobalConfigPresenter presenter, boolean canUpDB) {
        this.presenter = presenter;
        this.canUpDB = canUpDB;
    }

    @Override
    public void onSuccess(String data) {
        // Parsing and saving are kept off the callback thread by running them as a background
        // task.
        ThreadUtils.execute(new GlobalConfigParseTask(this, data));
    }

    @Override
    public void onError(int code, String msg) {
        if (presenter.view != null) {
            presenter.view.onRequestFailed(code, msg, canUpDB);
        }
    }

    @Override
    public void onFinish() {
        // The refresh indicator is ended from onFinish, separately from the success and error
        // paths.
        if (presenter.view != null) {
            presenter.view.onRefreshComplete();
        }
    }
}
