/*
 * Serializable name, title and value triple for one configuration entry; value is kept as text,
 * and any typed reading is left to the caller.
 */
package com.tx.txalmanac.bean;

import java.io.Serializable;

/**
 * 全局配置（153）的一项。
 */
public class GlobalConfigItem implements Serializable {
    private static final long serialVersionUID = 1L;
    private String name;
    private String title;
    /**
     * All three fields are null until set, so a lookup by name has to allow for a missing name.
     */
    private String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

}
