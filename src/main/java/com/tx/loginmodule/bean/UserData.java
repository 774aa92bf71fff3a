/*
 * Serializable profile of the logged-in user, with plain getters and setters and no validation.
 * LoginManager stores it as JSON and decides login state from it: uid must be above zero and a
 * stored token must exist. On save, LoginManager replaces the token and expiry in this object with
 * the values held in preferences.
 */
package com.tx.loginmodule.bean;

import java.io.Serializable;

/**
 * 登录用户的资料，字段名与服务器返回的 JSON 相同（Gson 直接解析）。
 * token / expires_in 只在登录接口的返回中出现，expires_in 为过期时刻（秒）。
 */
public class UserData implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Defaults to 0 when missing from the JSON; LoginManager treats 0 or below as no user.
     */
    private int uid;
    private String username;
    private String nickname;
    /**
     * LoginManager.saveUserData keeps the previous mobile when a save for the same uid carries an
     * empty one.
     */
    private String mobile;
    private String avatar;
    private String birthday;
    private int gender;
    private String current_login_ip;
    private String current_login_time;
    /**
     * When preferences hold a token, LoginManager.saveUserData overwrites this field and
     * expires_in with the stored values before writing the JSON.
     */
    private String token;
    private long expires_in;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getCurrent_login_ip() {
        return current_login_ip;
    }

    public void setCurrent_login_ip(String current_login_ip) {
        this.current_login_ip = current_login_ip;
    }

    public String getCurrent_login_time() {
        return current_login_time;
    }

    public void setCurrent_login_time(String current_login_time) {
        this.current_login_time = current_login_time;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public long getExpires_in() {
        return expires_in;
    }

    public void setExpires_in(long expires_in) {
        this.expires_in = expires_in;
    }
}
