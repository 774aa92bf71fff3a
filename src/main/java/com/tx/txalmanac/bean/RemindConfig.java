/*
 * Two independent boolean switches, both false by default; setting one never changes the other.
 */
package com.tx.txalmanac.bean;

public class RemindConfig {
    private boolean createNaozhong;
    private boolean createRicheng;

    public boolean isCreateNaozhong() {
        return createNaozhong;
    }

    public void setCreateNaozhong(boolean createNaozhong) {
        this.createNaozhong = createNaozhong;
    }

    public boolean isCreateRicheng() {
        return createRicheng;
    }

    public void setCreateRicheng(boolean createRicheng) {
        this.createRicheng = createRicheng;
    }

}
