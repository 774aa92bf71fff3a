/*
 * Callbacks the about page implements to receive the global config list, request failures and the
 * end of a refresh.
 */
package com.tx.txalmanac.presenter;

import com.dh.commonlibrary.mvp.BaseView;
import com.tx.txalmanac.bean.GlobalConfigItem;

import java.util.List;

/** 关于页：全局配置（合作、公众号、QQ）。 */
public interface AboutView extends BaseView {
    void showConfig(List<GlobalConfigItem> list);

    /** showToast 为 true 时提示错误信息。 */
    void onRequestFailed(int code, String msg, boolean showToast);

    void onRefreshComplete();
}
