/*
 * Extending LitePal's DataSupport lets each instance be saved and queried as a table row, and
 * Serializable lets the whole object be written to a stream. The accessors only store and return
 * values, with no checks or conversions, so any rule on gender, flags or time units lives in the
 * callers.
 */
package com.tx.txalmanac.bean;

import org.litepal.crud.DataSupport;
import java.io.Serializable;

/**
 * 测算用户（姓名、性别、出生时间、是否已付费），按登录用户 uid 归属；uid 0 为未登录时的本地用户。
 */
public class User extends DataSupport implements Serializable {
    /**
     * A fixed serial version keeps written streams readable while the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;
    /**
     * The field LitePal uses as the row id, separate from serverUserId.
     */
    private int id;
    private int uid;
    /**
     * Id of the matching profile on the server; CalendarDelegate treats 0 like a missing profile
     * and opens profile creation instead of profile choice.
     */
    private int serverUserId;
    private String username;
    private int gender;
    /**
     * Birth time as a long, the same type as UserTemp's buy_birthday.
     */
    private long time;
    private long createTime;
    private boolean isSelected;
    private String homeplace;
    private String domicile;
    /**
     * Integer flags rather than booleans, matching UserTemp's is_no_edit; their values are set by
     * callers.
     */
    private int is_no_edit;
    private int is_pay;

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

    public int getServerUserId() {
        return serverUserId;
    }

    public void setServerUserId(int serverUserId) {
        this.serverUserId = serverUserId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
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

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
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

    public int getIs_pay() {
        return is_pay;
    }

    public void setIs_pay(int is_pay) {
        this.is_pay = is_pay;
    }

}
