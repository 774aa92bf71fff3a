/*
 * Holds a code string and an integer type from a WeChat callback; both start unset, null and 0.
 */
package com.tx.txalmanac.bean;

/**
 * 微信回调的事件。
 */
public class WxBean {
    private String code;
    private int type;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

}
