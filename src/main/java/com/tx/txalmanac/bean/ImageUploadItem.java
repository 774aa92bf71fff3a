/*
 * Pairs a url string with a path string for one image; both are unchecked and null until set.
 */
package com.tx.txalmanac.bean;

public class ImageUploadItem {
    private String url;
    private String path;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

}
