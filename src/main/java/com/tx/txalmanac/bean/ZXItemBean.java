/*
 * Holds one news item's id, picture, link, title, source, time and type; being Serializable, an
 * item can be written out and read back whole.
 */
package com.tx.txalmanac.bean;

import java.io.Serializable;

/**
 * 资讯条目。
 */
public class ZXItemBean implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * The article id is text, not a number, so ids compare as strings.
     */
    private String article_id;
    private String pic;
    private String url;
    private String title;
    private String source;
    private String time;
    /**
     * Plain int type; no values are defined in this class, so its meaning is set by the code that
     * fills it.
     */
    private int type;

    public String getArticle_id() {
        return article_id;
    }

    public void setArticle_id(String article_id) {
        this.article_id = article_id;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

}
