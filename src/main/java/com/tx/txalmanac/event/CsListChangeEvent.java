/*
 * Event object carrying one FFSMOrderInfoDetail, given in the constructor and replaceable through
 * setData; there is no no-argument constructor.
 */
package com.tx.txalmanac.event;

import com.tx.txalmanac.bean.FFSMOrderInfoDetail;

public class CsListChangeEvent {
    private FFSMOrderInfoDetail data;

    public FFSMOrderInfoDetail getData() {
        return data;
    }

    public void setData(FFSMOrderInfoDetail data) {
        this.data = data;
    }

    public CsListChangeEvent(FFSMOrderInfoDetail data) {
        this.data = data;
    }

}
