/*
 * Orders alarms by descending type value.
 */
package com.tx.txalmanac.presenter;

import com.tx.txalmanac.bean.AlarmBean;

import java.util.Comparator;

class ByTypeComparator implements Comparator {
    final LoadAlarmsTask outer;

    ByTypeComparator(LoadAlarmsTask outer) {
        this.outer = outer;
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareByType((AlarmBean) o1, (AlarmBean) o2);
    }

    public int compareByType(AlarmBean a, AlarmBean b) {
        // Subtracts a from b, so types 3 and 1 give 1 - 3 = -2 and type 3 sorts first.
        return b.getType() - a.getType();
    }
}
