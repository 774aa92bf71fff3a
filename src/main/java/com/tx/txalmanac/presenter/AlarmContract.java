/*
 * Marker contract that adds no members to the base presenter contract.
 */
package com.tx.txalmanac.presenter;

import com.dh.commonlibrary.mvp.BaseContract;

public interface AlarmContract extends BaseContract.Presenter {
}
