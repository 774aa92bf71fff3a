/*
 * Account operations a presenter offers its pages. They cover local JSON parsing, server calls on
 * the account (query, delete, bind, password change, refresh), saving extend items or maps, and
 * clearing account data.
 */
package com.tx.txalmanac.presenter;

import com.tx.loginmodule.bean.ExtendItem;
import com.tx.txalmanac.bean.JsonBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** 账号操作。 */
public interface AccountContract {
    ArrayList<JsonBean> parseJsonBeans(String json);

    void loadLocalJson();

    void queryAccount(String info);

    void deleteAccount(String id);

    void bindAccount(String phone, String code);

    void changePassword(String password, String code);

    void saveExtendItems(List<ExtendItem> items);

    void clearAccountData();

    void saveExtendMap(Map<String, Object> map);

    void refreshAccount();
}
