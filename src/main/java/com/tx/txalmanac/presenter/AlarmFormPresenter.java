package com.tx.txalmanac.presenter;

/**
 * Shared presenter interface for alarm form screens.
 */
public interface AlarmFormPresenter extends AlarmPresenter2 {
}
