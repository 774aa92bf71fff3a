package com.tx.commonwebviewlib.presenter;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.tx.loginmodule.bean.UserData;

import java.util.List;

/**
 * WebViewPresenter 的结果回调（由 WebViewCommonFragment 实现）。
 */
public interface WebViewActionListener {

    /** 取到当前用户资料，action 为网页调用的方法名 */
    void onUserDataReceived(UserData userData, CallBackFunction jsCallback, String action);

    /** 取用户资料失败；-2 表示未登录 */
    void onUserDataError(int code, String msg, CallBackFunction jsCallback, String action);

    /** 允许附带令牌的域名（可带 "*." 通配） */
    void onAllowedHostsLoaded(List<String> hosts);

    /** 域名配置取不到时：照常加载页面 */
    void onConfigLoaded(int code, String msg);

    /** 没有需要处理的结果 */
    void onEmptyCallback();
}
