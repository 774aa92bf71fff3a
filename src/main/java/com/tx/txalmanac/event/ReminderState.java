package com.tx.txalmanac.event;

import com.tx.txalmanac.bean.AlarmBean;

/**
 *
 *记录滑动位置和pageIndex
 */
public class ReminderState {

    private int scrollOffset;
    private int pageIndex;
    private AlarmBean alarmBean;

    public void setScrollOffset(int scrollOffset) {
        this.scrollOffset = scrollOffset;
    }

    public int getScrollOffset() {
        return scrollOffset;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setAlarmBean(AlarmBean alarmBean) {
        this.alarmBean = alarmBean;
    }

    public AlarmBean getAlarmBean() {
        return alarmBean;
    }

    /** The alarm, as read by the presenters. */
    public AlarmBean getAlarm() {
        return alarmBean;
    }

    /** The new daiban_show value: pageIndex holds it (0 done, 1 open). */
    public int getDaibanShow() {
        return pageIndex;
    }

    /** The state sent to the server and stored: the same value as getDaibanShow(). */
    public int getState() {
        return pageIndex;
    }

    /** The list position: scrollOffset holds it. */
    public int getPosition() {
        return scrollOffset;
    }
}
