/*
 * Serializable holiday record with a title, a date string, start and end strings and an int type.
 * The dates stay as text and are never parsed or compared here.
 */
package com.tx.txalmanac.bean;

import java.io.Serializable;

/**
 * 节假日：d 为日期 yyyy-MM-dd，放假起止 start_time/end_time。
 */
public class JiejiariBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private String title;
    private String d;
    private String start_time;
    private String end_time;
    /**
     * type is a bare int that reads 0 when unset; this class attaches no meaning to its values.
     */
    private int type;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getD() {
        return d;
    }

    public void setD(String d) {
        this.d = d;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

}
