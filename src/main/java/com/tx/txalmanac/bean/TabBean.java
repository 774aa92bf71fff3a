/*
 * Carries a single tab title through a plain getter and setter.
 */
package com.tx.txalmanac.bean;

public class TabBean {
    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
