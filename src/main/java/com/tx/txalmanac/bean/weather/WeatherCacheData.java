/*
 * Persists one city's weather cache as a LitePal row. Each kind of data (observation, seven-day,
 * hourly, past and index) is one text column with its own update time, so the freshness of each
 * kind can be judged from its paired time alone. An unset time stays 0, and an unset data column
 * stays null.
 */
package com.tx.txalmanac.bean.weather;

import org.litepal.crud.DataSupport;

/**
 * 一个城市的天气缓存（每种数据一列及其更新时间）。
 */
public class WeatherCacheData extends DataSupport {
    private int id;
    /**
     * Key for finding a city's row; this class sets no uniqueness on it.
     */
    private String areaId;
    /**
     * Stored as a single string, so structured data has to be serialized before saving and parsed
     * after reading.
     */
    private String observeData;
    /**
     * Paired with observeData; it stays 0 until set, and each other data column has its own time
     * in the same way.
     */
    private long updateObserveTime;
    private String sevenDayData;
    private long updateSevenTime;
    private String hourFcData;
    private long updateHourTime;
    private String pastWeatherData;
    private long updatePastTime;
    private String weatherIndexData;
    private long updateIndexTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getObserveData() {
        return observeData;
    }

    public void setObserveData(String observeData) {
        this.observeData = observeData;
    }

    public long getUpdateObserveTime() {
        return updateObserveTime;
    }

    public void setUpdateObserveTime(long updateObserveTime) {
        this.updateObserveTime = updateObserveTime;
    }

    public String getSevenDayData() {
        return sevenDayData;
    }

    public void setSevenDayData(String sevenDayData) {
        this.sevenDayData = sevenDayData;
    }

    public long getUpdateSevenTime() {
        return updateSevenTime;
    }

    public void setUpdateSevenTime(long updateSevenTime) {
        this.updateSevenTime = updateSevenTime;
    }

    public String getHourFcData() {
        return hourFcData;
    }

    public void setHourFcData(String hourFcData) {
        this.hourFcData = hourFcData;
    }

    public long getUpdateHourTime() {
        return updateHourTime;
    }

    public void setUpdateHourTime(long updateHourTime) {
        this.updateHourTime = updateHourTime;
    }

    public String getPastWeatherData() {
        return pastWeatherData;
    }

    public void setPastWeatherData(String pastWeatherData) {
        this.pastWeatherData = pastWeatherData;
    }

    public long getUpdatePastTime() {
        return updatePastTime;
    }

    public void setUpdatePastTime(long updatePastTime) {
        this.updatePastTime = updatePastTime;
    }

    public String getWeatherIndexData() {
        return weatherIndexData;
    }

    public void setWeatherIndexData(String weatherIndexData) {
        this.weatherIndexData = weatherIndexData;
    }

    public long getUpdateIndexTime() {
        return updateIndexTime;
    }

    public void setUpdateIndexTime(long updateIndexTime) {
        this.updateIndexTime = updateIndexTime;
    }

}
