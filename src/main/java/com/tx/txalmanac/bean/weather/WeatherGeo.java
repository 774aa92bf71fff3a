/*
 * Names a weather lookup place by a String id plus latitude and longitude doubles; both
 * coordinates start at 0.0, so an unset position looks the same as a real point at 0,0.
 */
package com.tx.txalmanac.bean.weather;

import java.io.Serializable;

/**
 * 查询天气的地点（区域 id）。
 */
public class WeatherGeo implements Serializable {
    private static final long serialVersionUID = 1L;
    private String id;
    private double lat;
    private double lng;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

}
