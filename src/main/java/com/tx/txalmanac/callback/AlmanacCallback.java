/*
 * CalendarDelegate's dialog ignores direction taps and opens lucky-day search on onYiJiClick.
 */
package com.tx.txalmanac.callback;

import com.tx.txalmanac.bean.AlmanacLocalData;

/** 黄历页上的吉神方位与吉日查询入口。 */
public interface AlmanacCallback {
    void onShenFangweiClick(AlmanacLocalData.DataBean.ShenFangweiBean bean);

    void onYiJiClick();
}
