/*
 * Holds one clipboard text string for an event; it is null until set.
 */
package com.tx.txalmanac.bean;

/**
 * 应用回到前台时的剪贴板事件。
 */
public class ClipboardBean {
    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

}
