/*
 * LitePal row that stores a signature string against an int uid; uid is not marked unique here, so
 * one uid can have several rows.
 */
package com.tx.txalmanac.bean;

import org.litepal.crud.DataSupport;

public class SignatureBean extends DataSupport {
    private int id;
    private int uid;
    private String signature;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

}
