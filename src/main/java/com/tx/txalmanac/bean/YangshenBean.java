/*
 * Holds three strings, qiguan, yi and ji, each read and written on its own; nothing ties them
 * together or checks them.
 */
package com.tx.txalmanac.bean;

public class YangshenBean {
    private String qiguan;
    private String yi;
    private String ji;

    public String getQiguan() {
        return qiguan;
    }

    public void setQiguan(String qiguan) {
        this.qiguan = qiguan;
    }

    public String getYi() {
        return yi;
    }

    public void setYi(String yi) {
        this.yi = yi;
    }

    public String getJi() {
        return ji;
    }

    public void setJi(String ji) {
        this.ji = ji;
    }

}
