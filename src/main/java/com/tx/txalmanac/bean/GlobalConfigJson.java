/*
 * LitePal row that holds configuration JSON as one raw string. This class does no parsing, and the
 * string is null until set.
 */
package com.tx.txalmanac.bean;

import org.litepal.crud.DataSupport;

/**
 * 全局配置 JSON 的本地缓存（单行表）。
 */
public class GlobalConfigJson extends DataSupport {
    private int id;
    private String globalConfigJson;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getGlobalConfigJson() {
        return globalConfigJson;
    }

    public void setGlobalConfigJson(String globalConfigJson) {
        this.globalConfigJson = globalConfigJson;
    }

}
