/*
 * LitePal cache row that stores one year's raw JSON text together with the long time at which it
 * was cached.
 */
package com.tx.txalmanac.bean;

import org.litepal.crud.DataSupport;

/**
 * 某年节假日 JSON 的缓存。
 */
public class JieriJsonBean extends DataSupport {
    private int id;
    /**
     * Nothing here makes year unique, so saving a new row for a year that is already cached leaves
     * two rows for that year.
     */
    private int year;
    private String jieriJson;
    /**
     * cacheTime reads 0 on a row that never set it.
     */
    private long cacheTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public String getJieriJson() {
        return jieriJson;
    }

    public void setJieriJson(String jieriJson) {
        this.jieriJson = jieriJson;
    }

    public long getCacheTime() {
        return cacheTime;
    }

    public void setCacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
    }

}
