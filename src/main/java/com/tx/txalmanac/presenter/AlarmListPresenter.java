package com.tx.txalmanac.presenter;

/**
 * Shared presenter interface for alarm list screens.
 */
public interface AlarmListPresenter extends AlarmPresenter2 {
}
