/*
 * Sorts parsed server alarms by ascending remind time with Long.compare; earlier times come first.
 */
package com.tx.txalmanac.presenter;

import com.tx.txalmanac.bean.AlarmBean;

import java.util.Comparator;

class ParsedAlarmComparator implements Comparator {
    final ParseAlarmsTask outer;

    ParsedAlarmComparator(ParseAlarmsTask outer) {
        this.outer = outer;
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareByRemindTime((AlarmBean) o1, (AlarmBean) o2);
    }

    /**
     * Example: remind times 5000 and 3000 give a positive result, so the 3000 alarm is placed
     * first.
     */
    public int compareByRemindTime(AlarmBean a, AlarmBean b) {
        return Long.compare(a.getRemindTime(), b.getRemindTime());
    }
}
