/*
 * Mutable holder for the computed data of one calendar day, read back through getters. It has no
 * logic of its own and never derives one field from another.
 */
package com.tx.txalmanac.bean;

import java.util.List;

/**
 * 万年历某一天的信息：宜忌、农历月日、年月日干支、生肖、星期、第几周、节气、节日。
 */
public class CalendarBean {
    /**
     * yiArr and jiArr keep the array references passed to the setters, so later changes the caller
     * makes to those arrays show through the getters; either is null until set.
     */
    private String[] yiArr;
    private String[] jiArr;
    private String nongliMonthDay;
    private String yearGZ;
    private String monthGZ;
    private String dayGZ;
    private String shengxiao;
    private String week;
    /**
     * weekCount is the only numeric field and reads 0 when unset, which this class cannot tell
     * apart from a real value of 0.
     */
    private long weekCount;
    private String solarTerm;
    /**
     * jieriList is stored by reference like the arrays; an unset list reads as null, not as an
     * empty list.
     */
    private List<String> jieriList;

    public String[] getYiArr() {
        return yiArr;
    }

    public void setYiArr(String[] yiArr) {
        this.yiArr = yiArr;
    }

    public String[] getJiArr() {
        return jiArr;
    }

    public void setJiArr(String[] jiArr) {
        this.jiArr = jiArr;
    }

    public String getNongliMonthDay() {
        return nongliMonthDay;
    }

    public void setNongliMonthDay(String nongliMonthDay) {
        this.nongliMonthDay = nongliMonthDay;
    }

    public String getYearGZ() {
        return yearGZ;
    }

    public void setYearGZ(String yearGZ) {
        this.yearGZ = yearGZ;
    }

    public String getMonthGZ() {
        return monthGZ;
    }

    public void setMonthGZ(String monthGZ) {
        this.monthGZ = monthGZ;
    }

    public String getDayGZ() {
        return dayGZ;
    }

    public void setDayGZ(String dayGZ) {
        this.dayGZ = dayGZ;
    }

    public String getShengxiao() {
        return shengxiao;
    }

    public void setShengxiao(String shengxiao) {
        this.shengxiao = shengxiao;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public long getWeekCount() {
        return weekCount;
    }

    public void setWeekCount(long weekCount) {
        this.weekCount = weekCount;
    }

    public String getSolarTerm() {
        return solarTerm;
    }

    public void setSolarTerm(String solarTerm) {
        this.solarTerm = solarTerm;
    }

    public List<String> getJieriList() {
        return jieriList;
    }

    public void setJieriList(List<String> jieriList) {
        this.jieriList = jieriList;
    }

}
