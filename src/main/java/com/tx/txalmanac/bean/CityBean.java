/*
 * LitePal table model and Serializable holder for one city: identifiers, names at several levels,
 * current weather and temperature text, and a creation time. Three int flags are written through
 * int setters but read back as booleans, so the stored column stays an integer while callers test
 * true or false.
 */
package com.tx.txalmanac.bean;

import org.litepal.crud.DataSupport;
import java.io.Serializable;

public class CityBean extends DataSupport implements Serializable {
    /**
     * A fixed serialVersionUID keeps earlier serialized instances readable after compatible field
     * changes.
     */
    private static final long serialVersionUID = 1L;
    private int id;
    private String areaId;
    private String nameCn;
    private String cityCn;
    private String fullNameCn;
    private String fullCityNameCn;
    private String provCn;
    private String nationCn;
    private String weather;
    private String temperature;
    /**
     * createTime is a raw long with no unit enforced here, and it reads 0 when never set.
     */
    private long createTime;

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

    public String getNameCn() {
        return nameCn;
    }

    public void setNameCn(String nameCn) {
        this.nameCn = nameCn;
    }

    public String getCityCn() {
        return cityCn;
    }

    public void setCityCn(String cityCn) {
        this.cityCn = cityCn;
    }

    public String getFullNameCn() {
        return fullNameCn;
    }

    public void setFullNameCn(String fullNameCn) {
        this.fullNameCn = fullNameCn;
    }

    public String getFullCityNameCn() {
        return fullCityNameCn;
    }

    public void setFullCityNameCn(String fullCityNameCn) {
        this.fullCityNameCn = fullCityNameCn;
    }

    public String getProvCn() {
        return provCn;
    }

    public void setProvCn(String provCn) {
        this.provCn = provCn;
    }

    public String getNationCn() {
        return nationCn;
    }

    public void setNationCn(String nationCn) {
        this.nationCn = nationCn;
    }

    public String getWeather() {
        return weather;
    }

    public void setWeather(String weather) {
        this.weather = weather;
    }

    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    /**
     * Each flag counts as true only when it equals exactly 1: setIsDefault(1) makes isDefault()
     * true, while 0, 2 or -1 all read as false.
     */
    private int currentSelected;
    private int isDefault;
    private int isLocation;

    /**
     * There is no int getter, so a value other than 0 or 1 written through a setter cannot be read
     * back exactly.
     */
    public boolean isCurrentSelected() {
        return currentSelected == 1;
    }

    public void setCurrentSelected(int currentSelected) {
        this.currentSelected = currentSelected;
    }

    public boolean isDefault() {
        return isDefault == 1;
    }

    public void setIsDefault(int isDefault) {
        this.isDefault = isDefault;
    }

    public boolean isLocation() {
        return isLocation == 1;
    }

    public void setIsLocation(int isLocation) {
        this.isLocation = isLocation;
    }

}
