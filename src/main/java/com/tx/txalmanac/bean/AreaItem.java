/*
 * Plain area record of four strings: its own code and name plus its parent's code and name. The
 * parent fields are copies rather than a reference, so nothing here keeps them in step with the
 * parent record.
 */
package com.tx.txalmanac.bean;

public class AreaItem {
    private String code;
    private String name;
    private String parentCode;
    private String parentName;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getParentCode() {
        return parentCode;
    }

    public void setParentCode(String parentCode) {
        this.parentCode = parentCode;
    }

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

}
