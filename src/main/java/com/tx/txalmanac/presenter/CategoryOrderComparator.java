/*
 * Orders almanac category entries by their sorted field, smallest first; Integer.compare avoids
 * the overflow that subtracting two ints could cause.
 */
package com.tx.txalmanac.presenter;

import com.tx.txalmanac.bean.AlmanacCategoryData;

import java.util.Comparator;

/** 宜忌分类按 sorted 升序。 */
class CategoryOrderComparator implements Comparator<AlmanacCategoryData.DataBean> {
    @Override
    public int compare(AlmanacCategoryData.DataBean o1, AlmanacCategoryData.DataBean o2) {
        return Integer.compare(o1.getSorted(), o2.getSorted());
    }
}
