/*
 * Order kinds with integer codes read through getType(); TEST, code 1, is the only one.
 */
package com.tx.txalmanac.enums;

/**
 * 订单的业务类型（查询优惠券时带上）：1 为测算订单。
 */
public enum OrderType {
    TEST(1);

    private final int type;

    OrderType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
