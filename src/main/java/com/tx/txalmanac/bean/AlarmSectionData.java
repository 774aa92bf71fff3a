/*
 * Groups rows under a time label. The list holds untyped Object elements, so any consumer checks
 * each element's type before using it.
 */
package com.tx.txalmanac.bean;

import java.util.List;

public class AlarmSectionData {
    private String time;
    private List<Object> list;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public List<Object> getList() {
        return list;
    }

    public void setList(List<Object> list) {
        this.list = list;
    }

}
