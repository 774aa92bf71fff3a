/*
 * Holds the navigation bar settings for a web page: title, background and front colours, and the
 * back button's URL, icon, tip and colour. It also keeps a JsBridge CallBackFunction next to them.
 * All values are stored and returned as given, with no checks or conversion.
 */
package com.tx.commonwebviewlib.bean;

import com.github.lzyzsd.jsbridge.CallBackFunction;

public class NavigationBarHandler {
    private String title;
    /**
     * Colours are kept as raw strings; no format is checked or parsed here, so whoever reads them
     * must handle bad or null values.
     */
    private String backgroundColor;
    private String frontColor;
    /**
     * Only stored; nothing in this class navigates to it or checks it.
     */
    private String backUrl;
    private String backIcon;
    private String backTip;
    private String backColor;
    /**
     * Held only by reference and never invoked here, so the code that reads it decides whether and
     * when the reply is sent.
     */
    private CallBackFunction callBackFunction;

    public void setBackColor(String backColor) {
        this.backColor = backColor;
    }

    public String getBackColor() {
        return backColor;
    }

    public void setCallBackFunction(CallBackFunction callbackFunction) {
        this.callBackFunction = callbackFunction;
    }

    public CallBackFunction getCallBackFunction() {
        return callBackFunction;
    }


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFrontColor() {
        return frontColor;
    }

    public void setFrontColor(String frontColor) {
        this.frontColor = frontColor;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public String getBackUrl() {
        return backUrl;
    }

    public void setBackUrl(String backUrl) {
        this.backUrl = backUrl;
    }

    public String getBackIcon() {
        return backIcon;
    }

    public void setBackIcon(String backIcon) {
        this.backIcon = backIcon;
    }

    public String getBackTip() {
        return backTip;
    }

    public void setBackTip(String backTip) {
        this.backTip = backTip;
    }
}
