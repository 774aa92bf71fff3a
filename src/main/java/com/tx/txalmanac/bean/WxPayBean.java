/*
 * Holds the parameters of a WeChat payment request as read from JSON; being Serializable, the
 * whole set can be written out and read back together.
 */
package com.tx.txalmanac.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 微信支付参数（JSON 字段 package 读入 packageX）。
 */
public class WxPayBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private String appid;
    private String noncestr;
    /**
     * package is a Java keyword, so the field is named packageX and Gson's SerializedName maps the
     * JSON key package onto it; changing that annotation value stops the field from being filled.
     */
    @SerializedName("package")
    private String packageX;
    private String partnerid;
    private String prepayid;
    private String sign;
    /**
     * Kept numeric, while every other field here is a String.
     */
    private long timestamp;

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public void setNoncestr(String noncestr) {
        this.noncestr = noncestr;
    }

    public String getPackageX() {
        return packageX;
    }

    public void setPackageX(String packageX) {
        this.packageX = packageX;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public void setPrepayid(String prepayid) {
        this.prepayid = prepayid;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

}
