/*
 * Serializable record of one area: its code and name, plus the code and name of its parent area,
 * all held as plain strings with getters and setters and no validation.
 */
package com.tx.txalmanac.bean;

import java.io.Serializable;

public class AroundCityItem implements Serializable {
    private static final long serialVersionUID = 1L;
    private String areaCode;
    private String areaName;
    /**
     * The parent pair is stored separately from areaCode, and nothing here links a child code to
     * its parent code, so every field must be set on its own.
     */
    private String parentAreaCode;
    private String parentAreaName;

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getParentAreaCode() {
        return parentAreaCode;
    }

    public void setParentAreaCode(String parentAreaCode) {
        this.parentAreaCode = parentAreaCode;
    }

    public String getParentAreaName() {
        return parentAreaName;
    }

    public void setParentAreaName(String parentAreaName) {
        this.parentAreaName = parentAreaName;
    }

}
