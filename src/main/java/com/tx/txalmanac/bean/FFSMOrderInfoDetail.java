/*
 * Serializable order detail: serial number, title, link, an int status, and a nested ServersInfo
 * with a picture and a title.
 */
package com.tx.txalmanac.bean;

import java.io.Serializable;

/**
 * 测算订单详情。
 */
public class FFSMOrderInfoDetail implements Serializable {
    private static final long serialVersionUID = 1L;
    private String order_sn;
    private String order_title;
    private String order_url;
    /**
     * status is a bare int with no named values here, and it reads 0 when unset.
     */
    private int status;
    /**
     * ServersInfo must stay Serializable, or serializing an order that holds a non-null instance
     * throws NotSerializableException.
     */
    private ServersInfo servers_info;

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

    public String getOrder_url() {
        return order_url;
    }

    public void setOrder_url(String order_url) {
        this.order_url = order_url;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public ServersInfo getServers_info() {
        return servers_info;
    }

    public void setServers_info(ServersInfo servers_info) {
        this.servers_info = servers_info;
    }

    /**
     * ServersInfo declares no serialVersionUID, so Java derives one from its structure, and
     * changing its members can make older serialized data unreadable.
     */
    public static class ServersInfo implements Serializable {
        private String pic;
        private String title;
        public String getPic() { return pic; }
        public void setPic(String pic) { this.pic = pic; }
        public String getTitle() { return title; }
        public void setTitle(String title) { this.title = title; }
    }

}
