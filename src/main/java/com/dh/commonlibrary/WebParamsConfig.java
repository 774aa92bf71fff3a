/*
 * A serializable settings object for a web page screen. It holds the URL, the titles, the header
 * colour and visibility, the share subtitle and image, cookies, and flags for the bottom
 * navigation and refresh bars. Its Serializable form lets it be passed whole between components,
 * for example as an Intent extra. It is a plain bean, and its setters do no checks.
 */
package com.dh.commonlibrary;

import java.io.Serializable;

public class WebParamsConfig implements Serializable {

    /**
     * A fixed serialVersionUID lets data written by one build of this class be read by another.
     * Changing the number makes earlier serialized copies fail to deserialize.
     */
    private static final long serialVersionUID = -3535972230262511990L;
    private String fragmentTitle;
    private String title;
    private String url;
    private String from;
    /**
     * Sharing, the bottom refresh bar and the bottom navigation all default to shown. The header
     * defaults to hidden, the numeric fields to 0 and the strings to null.
     */
    private boolean isShowShare = true;
    private boolean isShowHeader;
    private int app_id;
    private int headerBgColor;
    /**
     * Both share fields are declared together. Each has its own setter and getter below.
     */
    private String shareSubtitle,shareImageUrl;

    private String cookies;
    private boolean isNeedShowBottomRefresh = true;

    public boolean isNeedShowBottomNav() {
        return isNeedShowBottomNav;
    }

    public void setNeedShowBottomNav(boolean needShowBottomNav) {
        isNeedShowBottomNav = needShowBottomNav;
    }

    /**
     * This field is declared after its accessors, but it still starts as true before any setter
     * runs.
     */
    private boolean isNeedShowBottomNav = true;

    public boolean isNeedShowBottomRefresh() {
        return isNeedShowBottomRefresh;
    }

    public void setNeedShowBottomRefresh(boolean needShowBottomRefresh) {
        isNeedShowBottomRefresh = needShowBottomRefresh;
    }

    /**
     * The parameter is named title but sets fragmentTitle, not the title field.
     */
    public void setFragmentTitle(String title) {
        fragmentTitle = title;
    }

    public String getFragmentTitle() {
        return fragmentTitle;
    }

    public void setHeaderBgColor(int bgColor) {
        headerBgColor = bgColor;
    }

    public int getHeaderBgColor() {
        return headerBgColor;
    }

    public void setShareImageUrl(String imageUrl) {
        shareImageUrl = imageUrl;
    }

    public String getShareImageUrl() {
        return shareImageUrl;
    }

    public void setShareSubtitle(String shareSubtitle) {
        this.shareSubtitle = shareSubtitle;
    }

    public String getShareSubtitle() {
        return shareSubtitle;
    }

    public void setApp_id(int app_id) {
        this.app_id = app_id;
    }

    public int getApp_id() {
        return app_id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public boolean isShowShare() {
        return isShowShare;
    }

    public void setShowShare(boolean showShare) {
        isShowShare = showShare;
    }

    public boolean isShowHeader() {
        return isShowHeader;
    }

    public void setShowHeader(boolean showHeader) {
        isShowHeader = showHeader;
    }

    public String getCookies() {
        return cookies;
    }

    public void setCookies(String cookies) {
        this.cookies = cookies;
    }
}
