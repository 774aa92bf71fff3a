/*
 * Serializable entry with an id, a name, an int gender code, a long time, two place strings and an
 * int edit flag.
 */
package com.tx.txalmanac.bean;

import java.io.Serializable;

/**
 * 服务器返回的测算用户条目。
 */
public class JsonBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private int id;
    private String name;
    /**
     * gender and is_no_edit are raw ints; this class gives no meaning to their values, and both
     * read 0 when absent.
     */
    private int gender;
    /**
     * time is a long whose unit is not fixed here, so a value of 0 cannot be told apart from one
     * that was never set.
     */
    private long time;
    private String homeplace;
    private String domicile;
    /**
     * The underscored field name also sets the getter and setter names getIs_no_edit and
     * setIs_no_edit.
     */
    private int is_no_edit;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getHomeplace() {
        return homeplace;
    }

    public void setHomeplace(String homeplace) {
        this.homeplace = homeplace;
    }

    public String getDomicile() {
        return domicile;
    }

    public void setDomicile(String domicile) {
        this.domicile = domicile;
    }

    public int getIs_no_edit() {
        return is_no_edit;
    }

    public void setIs_no_edit(int is_no_edit) {
        this.is_no_edit = is_no_edit;
    }

}
