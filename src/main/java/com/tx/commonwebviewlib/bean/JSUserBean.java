/*
 * Profile holder with setters and no getters, so its private values can only be read by
 * reflection, such as JSON serialization of the fields; renaming a field changes the output.
 */
package com.tx.commonwebviewlib.bean;

/**
 * 交给网页（getCurrentUserInfo）的用户资料，字段名即 JSON 键名。
 */
public class JSUserBean {
    private String avatar;
    private String birthday;
    private String current_login_ip;
    private String current_login_time;
    /**
     * Unset int fields (gender, uid) stay 0, while unset strings stay null.
     */
    private int gender;
    private String nickname;
    private int uid;
    private String username;

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setCurrent_login_ip(String current_login_ip) {
        this.current_login_ip = current_login_ip;
    }

    public void setCurrent_login_time(String current_login_time) {
        this.current_login_time = current_login_time;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
