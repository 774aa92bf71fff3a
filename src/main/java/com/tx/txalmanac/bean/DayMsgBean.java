/*
 * Serializable value for one day's message entry: an image, a lunar month-day text, the message, a
 * yi string array and a date string.
 */
package com.tx.txalmanac.bean;

import java.io.Serializable;

/**
 * 每日一言。
 */
public class DayMsgBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private String image;
    private String lunarMonthDayString;
    private String message;
    /**
     * yi keeps the array reference passed in, and serialization writes the array along with the
     * object; an unset array stays null.
     */
    private String[] yi;
    /**
     * date is plain text; this class enforces no format on it.
     */
    private String date;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getLunarMonthDayString() {
        return lunarMonthDayString;
    }

    public void setLunarMonthDayString(String lunarMonthDayString) {
        this.lunarMonthDayString = lunarMonthDayString;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String[] getYi() {
        return yi;
    }

    public void setYi(String[] yi) {
        this.yi = yi;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

}
