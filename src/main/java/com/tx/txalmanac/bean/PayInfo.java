/*
 * Serializable order record: serial number, title, business type string, an int relation, and two
 * amounts kept as strings.
 */
package com.tx.txalmanac.bean;

import java.io.Serializable;

/**
 * 网页发起支付时带来的订单信息。
 */
public class PayInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private String order_sn;
    private String order_title;
    private String business_types;
    /**
     * relation is an int that reads 0 when absent.
     */
    private int relation;
    /**
     * money and price are both strings, so comparing or summing them needs parsing; this class
     * enforces no format or relation between the two.
     */
    private String money;
    private String price;

    public String getOrder_sn() {
        return order_sn;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }

    public String getOrder_title() {
        return order_title;
    }

    public void setOrder_title(String order_title) {
        this.order_title = order_title;
    }

    public String getBusiness_types() {
        return business_types;
    }

    public void setBusiness_types(String business_types) {
        this.business_types = business_types;
    }

    public int getRelation() {
        return relation;
    }

    public void setRelation(int relation) {
        this.relation = relation;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

}
