/*
 * Two plain properties with no logic: action reads 0 and the flag reads false when not set.
 */
package com.tx.txalmanac.bean;

/**
 * 登录完成的事件：action 为发起登录的动作，getUserInfoSuccess 为用户信息是否已取回。
 */
public class LoginEvent {
    private int action;
    private boolean getUserInfoSuccess;

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public boolean isGetUserInfoSuccess() {
        return getUserInfoSuccess;
    }

    public void setGetUserInfoSuccess(boolean getUserInfoSuccess) {
        this.getUserInfoSuccess = getUserInfoSuccess;
    }

}
