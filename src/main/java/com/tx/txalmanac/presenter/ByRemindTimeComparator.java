/*
 * Orders alarms by ascending remind time, using Long.compare on the millisecond values.
 */
package com.tx.txalmanac.presenter;

import com.tx.txalmanac.bean.AlarmBean;

import java.util.Comparator;

class ByRemindTimeComparator implements Comparator {
    final LoadLocalAlarmsTask outer;

    ByRemindTimeComparator(LoadLocalAlarmsTask outer) {
        this.outer = outer;
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareByRemindTime((AlarmBean) o1, (AlarmBean) o2);
    }

    /**
     * Example: remind times 1000 and 2000 give a negative result, so the earlier alarm sorts
     * first.
     */
    public int compareByRemindTime(AlarmBean a, AlarmBean b) {
        return Long.compare(a.getRemindTime(), b.getRemindTime());
    }
}
