/*
 * Wraps a single token string so it can be passed as one object.
 */
package com.tx.txalmanac.event;

public class TokenHolder {

    private String token;

    public TokenHolder(String token){
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
