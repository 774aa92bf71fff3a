/*
 * Serializable entry for one solar term; every value is a plain property with no logic.
 */
package com.tx.txalmanac.bean;

import java.io.Serializable;

/**
 * 节气背景：名称、图片、图标、交节时刻。
 */
public class SolarTermBgItem implements Serializable {
    private static final long serialVersionUID = 1L;
    private String name;
    private String image;
    private String icon;
    /**
     * solarterm_time is a long whose unit this class does not set, and it reads 0 when missing, so
     * a zero cannot be told apart from an absent value.
     */
    private long solarterm_time;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public long getSolarterm_time() {
        return solarterm_time;
    }

    public void setSolarterm_time(long solarterm_time) {
        this.solarterm_time = solarterm_time;
    }

}
