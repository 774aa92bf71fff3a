/*
 * LitePal model for bottom-navigation entry data: extending DataSupport lets instances be saved
 * and queried as rows of a table derived from this class's fields.
 */
package com.tx.txalmanac.bean;

import org.litepal.crud.DataSupport;

/**
 * 底部导航投标数据（单行表）。
 */
public class BottomNavBidData extends DataSupport {
    /**
     * LitePal treats an id field as the row's primary key and assigns it on save, so callers do
     * not choose it.
     */
    private int id;
    private String title;
    private String url;
    /**
     * iscanrefresh and versioncode are stored as text rather than as a boolean and a number; this
     * class does not interpret either value.
     */
    private String iscanrefresh;
    private String versioncode;
    private String icon;
    private String selectedIcon;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIscanrefresh() {
        return iscanrefresh;
    }

    public void setIscanrefresh(String iscanrefresh) {
        this.iscanrefresh = iscanrefresh;
    }

    public String getVersioncode() {
        return versioncode;
    }

    public void setVersioncode(String versioncode) {
        this.versioncode = versioncode;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getSelectedIcon() {
        return selectedIcon;
    }

    public void setSelectedIcon(String selectedIcon) {
        this.selectedIcon = selectedIcon;
    }

}
