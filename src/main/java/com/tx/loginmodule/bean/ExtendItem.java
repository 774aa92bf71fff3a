/*
 * Serializable title/key/value record; the no-argument constructor leaves all three fields null
 * until the setters fill them.
 */
package com.tx.loginmodule.bean;

import java.io.Serializable;

/**
 * 账号的一项扩展资料：标题、键、值（AccountApi.saveExtendItems 逐项提交）。
 */
public class ExtendItem implements Serializable {
    /**
     * A fixed serialVersionUID keeps Java-serialized instances readable as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    private String title;
    private String key;
    private String value;

    public ExtendItem() {
    }

    public ExtendItem(String title, String key, String value) {
        this.title = title;
        this.key = key;
        this.value = value;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
