/*
 * Holder for one day's per-period data: several string lists for fortune, stem-branch, hour range
 * and element, a current position index, the current period's yi/ji object, and a map of health
 * entries by key. Every setter stores the reference it is given as is.
 */
package com.tx.txalmanac.bean;

import java.util.List;
import java.util.Map;

/**
 * 某日十二时辰的吉凶、干支、时段、五行与养生。
 */
public class ShichenJXBean {
    private List<String> jx;
    /**
     * shichenPosition is a plain int index that is never checked against any list's size here;
     * indexing a list with a value outside its range throws IndexOutOfBoundsException.
     */
    private int shichenPosition;
    private List<String> shichen_ganzhi;
    private AlmanacCurrentShiChenYJ almanacCurrentShiChenYJ;
    private List<String> shichenHour;
    private List<String> wuxing;
    /**
     * The map and the lists are kept by reference, so changes the supplier makes after calling a
     * setter are seen by readers; any of them may be null when unset.
     */
    private Map<String, YangshenBean> yangshengMap;

    public List<String> getJx() {
        return jx;
    }

    public void setJx(List<String> jx) {
        this.jx = jx;
    }

    public int getShichenPosition() {
        return shichenPosition;
    }

    public void setShichenPosition(int shichenPosition) {
        this.shichenPosition = shichenPosition;
    }

    public List<String> getShichen_ganzhi() {
        return shichen_ganzhi;
    }

    public void setShichen_ganzhi(List<String> shichen_ganzhi) {
        this.shichen_ganzhi = shichen_ganzhi;
    }

    public AlmanacCurrentShiChenYJ getAlmanacCurrentShiChenYJ() {
        return almanacCurrentShiChenYJ;
    }

    public void setAlmanacCurrentShiChenYJ(AlmanacCurrentShiChenYJ almanacCurrentShiChenYJ) {
        this.almanacCurrentShiChenYJ = almanacCurrentShiChenYJ;
    }

    public List<String> getShichenHour() {
        return shichenHour;
    }

    public void setShichenHour(List<String> shichenHour) {
        this.shichenHour = shichenHour;
    }

    public List<String> getWuxing() {
        return wuxing;
    }

    public void setWuxing(List<String> wuxing) {
        this.wuxing = wuxing;
    }

    public Map<String, YangshenBean> getYangshengMap() {
        return yangshengMap;
    }

    public void setYangshengMap(Map<String, YangshenBean> yangshengMap) {
        this.yangshengMap = yangshengMap;
    }

}
