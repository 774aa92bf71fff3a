/*
 * Adds a QQ app id field, null until set, to the inherited share fields.
 */
package com.dh.mysharelib.config;

/**
 * QQ / QQ空间分享配置：多一个 QQ 互联应用 id。
 */
public class QQShareConfig extends BaseShareConfig {

    private String appId;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
}
