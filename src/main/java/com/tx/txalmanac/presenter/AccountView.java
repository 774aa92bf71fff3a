/*
 * Callbacks for pages that show account data. Most server results arrive as raw data strings,
 * while failures come through showServerErrorInfo with the code and message.
 */
package com.tx.txalmanac.presenter;

import com.dh.commonlibrary.mvp.BaseView;

/** 账号相关页面的回调。 */
public interface AccountView extends BaseView {
    void showAccountInfo(String data);

    void showServerErrorInfo(int code, String msg);

    /** 在后台线程调用：读取本地 json 资料。 */
    void loadLocalJson();

    void deleteAccountSuccess(String data);

    void changeAccountSuccess(String data);

    void loadExtendItems(String data);

    void onLogoutSuccess(int uid);

    void loadUserInfo(Object data);

    void refreshAccount(String data);
}
