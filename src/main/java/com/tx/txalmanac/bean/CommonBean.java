/*
 * Generic event payload: an int type code plus avatar and nickname strings. All three are plain
 * properties with no validation, and type reads 0 when unset.
 */
package com.tx.txalmanac.bean;

/**
 * 通用事件：type 2 为退出登录/支付完成等。
 */
public class CommonBean {
    private int type;
    private String avatar;
    private String nickname;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

}
