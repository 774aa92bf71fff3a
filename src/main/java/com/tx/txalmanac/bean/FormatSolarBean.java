/*
 * Holds a solar year, month and day as ints alongside a lunar month and day as display strings; no
 * conversion or range check happens here.
 */
package com.tx.txalmanac.bean;

public class FormatSolarBean {
    private int year;
    /**
     * This class does not fix whether month is 0- or 1-based, and unset numeric fields read 0.
     */
    private int month;
    private int day;
    private String lunarMonth;
    private String lunarDay;

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public String getLunarMonth() {
        return lunarMonth;
    }

    public void setLunarMonth(String lunarMonth) {
        this.lunarMonth = lunarMonth;
    }

    public String getLunarDay() {
        return lunarDay;
    }

    public void setLunarDay(String lunarDay) {
        this.lunarDay = lunarDay;
    }

}
