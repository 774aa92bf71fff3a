/*
 * LitePal-persisted, serializable category record holding an id, a name and a local
 * selected-background string, with plain accessors. AlarmBean keeps a categoryName string but no
 * category id.
 */
package com.tx.txalmanac.bean;

import org.litepal.crud.DataSupport;
import java.io.Serializable;

public class AlarmCategory extends DataSupport implements Serializable {
    private static final long serialVersionUID = 1L;
    private int id;
    private String categoryName;
    private String localSelectedBg;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getLocalSelectedBg() {
        return localSelectedBg;
    }

    public void setLocalSelectedBg(String localSelectedBg) {
        this.localSelectedBg = localSelectedBg;
    }

}
