/*
 * LitePal cache row that holds raw JSON text along with the long time at which it was cached.
 */
package com.tx.txalmanac.bean;

import org.litepal.crud.DataSupport;

/**
 * 节气背景 JSON 的缓存（单行表）。
 */
public class SolarTermJson extends DataSupport {
    private int id;
    private String solarTermJson;
    /**
     * cacheTime reads 0 on a row that never set it, and nothing here compares it with the current
     * time.
     */
    private long cacheTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSolarTermJson() {
        return solarTermJson;
    }

    public void setSolarTermJson(String solarTermJson) {
        this.solarTermJson = solarTermJson;
    }

    public long getCacheTime() {
        return cacheTime;
    }

    public void setCacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
    }

}
