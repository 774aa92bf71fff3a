/*
 * Serializable selection entry pairing a place name and region code with coordinates and a
 * selected flag. It has only plain accessors and no validation.
 */
package com.tx.txalmanac.bean;

import java.io.Serializable;

/**
 * 地址选择的一项：name 为地名，address 为地区编码。
 */
public class AddressBean implements Serializable {
    /**
     * Fixed so serialized copies keep loading while the field set stays compatible.
     */
    private static final long serialVersionUID = 1L;
    private String name;
    private String address;
    /**
     * Both coordinates default to 0.0 when never set, which reads the same as a real zero value.
     */
    private double latitude;
    private double longitude;
    /**
     * Starts false; callers flip it to mark the chosen entry.
     */
    private boolean selected;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

}
