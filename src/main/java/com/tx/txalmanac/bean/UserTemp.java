/*
 * Mirrors the server's profile JSON with underscore names. Its fields line up with User's but
 * differ in name and nesting: buy_name to username, buy_birthday to time, and homeplace and
 * domicile sit inside user_spread instead of at the top.
 */
package com.tx.txalmanac.bean;

/**
 * 服务器返回的测算用户。
 */
public class UserTemp {
    private int id;
    private String buy_name;
    private int buy_gender;
    private long buy_birthday;
    private int is_no_edit;
    /**
     * Stays null until set, so code reading homeplace or domicile through it needs a null check.
     */
    private UserSpread user_spread;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getBuy_name() {
        return buy_name;
    }

    public void setBuy_name(String buy_name) {
        this.buy_name = buy_name;
    }

    public int getBuy_gender() {
        return buy_gender;
    }

    public void setBuy_gender(int buy_gender) {
        this.buy_gender = buy_gender;
    }

    public long getBuy_birthday() {
        return buy_birthday;
    }

    public void setBuy_birthday(long buy_birthday) {
        this.buy_birthday = buy_birthday;
    }

    public int getIs_no_edit() {
        return is_no_edit;
    }

    public void setIs_no_edit(int is_no_edit) {
        this.is_no_edit = is_no_edit;
    }

    public UserSpread getUser_spread() {
        return user_spread;
    }

    public void setUser_spread(UserSpread user_spread) {
        this.user_spread = user_spread;
    }

    /**
     * Static, so it can be built without an enclosing UserTemp.
     */
    public static class UserSpread {
        private String homeplace;
        private String domicile;
        public String getHomeplace() { return homeplace; }
        public void setHomeplace(String homeplace) { this.homeplace = homeplace; }
        public String getDomicile() { return domicile; }
        public void setDomicile(String domicile) { this.domicile = domicile; }
    }

}
