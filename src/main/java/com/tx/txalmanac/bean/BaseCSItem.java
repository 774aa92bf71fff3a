/*
 * Serializable item built from one server JSON entry: an int id, display texts, a link, an image,
 * a source string and two display flags. It has no logic beyond its getters and setters.
 */
package com.tx.txalmanac.bean;

import java.io.Serializable;

/**
 * 测算/广告位的一项（服务器 JSON）。
 */
public class BaseCSItem implements Serializable {
    /**
     * A fixed serialVersionUID keeps instances serialized earlier readable after compatible field
     * changes.
     */
    private static final long serialVersionUID = 1L;
    private int id;
    private String title;
    private String subtitle;
    private String url;
    private String image;
    private String from;
    /**
     * The two booleans read false when never set, while the String fields read null.
     */
    private boolean showShare;
    private boolean showBottom;
    /**
     * paytype and isshow are kept as raw strings with no parsing or range check here, so any
     * comparison of their values is left to the code that reads them.
     */
    private String paytype;
    private String isshow;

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

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public boolean isShowShare() {
        return showShare;
    }

    public void setShowShare(boolean showShare) {
        this.showShare = showShare;
    }

    public boolean isShowBottom() {
        return showBottom;
    }

    public void setShowBottom(boolean showBottom) {
        this.showBottom = showBottom;
    }

    public String getPaytype() {
        return paytype;
    }

    public void setPaytype(String paytype) {
        this.paytype = paytype;
    }

    public String getIsshow() {
        return isshow;
    }

    public void setIsshow(String isshow) {
        this.isshow = isshow;
    }

}
