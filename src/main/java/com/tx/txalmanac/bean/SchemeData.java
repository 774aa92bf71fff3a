/*
 * Groups two lists of calendar-view Calendar marks with a needFetchFromServer flag; all three are
 * set and read directly, with no logic.
 */
package com.tx.txalmanac.bean;

import com.haibin.calendarview.Calendar;
import java.util.List;

/**
 * 日历上的节假日标记。
 */
public class SchemeData {
    /**
     * Both lists are stored by reference and may be null, and this class does not derive jiariList
     * from allJiejiariList.
     */
    private List<Calendar> jiariList;
    private List<Calendar> allJiejiariList;
    private boolean needFetchFromServer;

    public List<Calendar> getJiariList() {
        return jiariList;
    }

    public void setJiariList(List<Calendar> jiariList) {
        this.jiariList = jiariList;
    }

    public List<Calendar> getAllJiejiariList() {
        return allJiejiariList;
    }

    public void setAllJiejiariList(List<Calendar> allJiejiariList) {
        this.allJiejiariList = allJiejiariList;
    }

    public boolean isNeedFetchFromServer() {
        return needFetchFromServer;
    }

    public void setNeedFetchFromServer(boolean needFetchFromServer) {
        this.needFetchFromServer = needFetchFromServer;
    }

}
