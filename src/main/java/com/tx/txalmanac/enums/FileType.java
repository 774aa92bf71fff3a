/*
 * Attachment kinds with integer codes read through getType(): IMAGE is 1, AUDIO is 2.
 */
package com.tx.txalmanac.enums;

/**
 * 提醒附件的类型。
 */
public enum FileType {
    IMAGE(1), AUDIO(2);

    private final int type;

    FileType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
