/*
 * Reminder operations mapped to integer codes through getType(): ADD 1, EDIT 2, DELETE 3.
 */
package com.tx.txalmanac.enums;

/**
 * 提醒的增、改、删。
 */
public enum RemindHandleType {
    ADD(1), EDIT(2), DELETE(3);

    private final int type;

    RemindHandleType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
