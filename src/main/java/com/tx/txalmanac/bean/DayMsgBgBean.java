/*
 * LitePal row that links a title string to an image string; it is also Serializable.
 */
package com.tx.txalmanac.bean;

import org.litepal.crud.DataSupport;
import java.io.Serializable;

/**
 * 每日一言的背景图（按标题取）。
 */
public class DayMsgBgBean extends DataSupport implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * id is the LitePal primary key; nothing here makes title unique, so separate rows can share a
     * title.
     */
    private int id;
    private String title;
    private String image;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

}
