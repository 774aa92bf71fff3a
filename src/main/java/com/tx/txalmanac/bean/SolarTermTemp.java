/*
 * Holds one solar-term background item marked as current beside a list of such items; the getters
 * and setters only store and return, and nothing links the two.
 */
package com.tx.txalmanac.bean;

import java.util.List;

public class SolarTermTemp {
    private SolarTermBgItem currentSolarTerm;
    private List<SolarTermBgItem> list;

    public SolarTermBgItem getCurrentSolarTerm() {
        return currentSolarTerm;
    }

    public void setCurrentSolarTerm(SolarTermBgItem currentSolarTerm) {
        this.currentSolarTerm = currentSolarTerm;
    }

    public List<SolarTermBgItem> getList() {
        return list;
    }

    public void setList(List<SolarTermBgItem> list) {
        this.list = list;
    }

}
