/*
 * Declares an empty interface with no methods, so implementing it adds no behavior and no contract
 * to a class.
 */
package com.tx.txalmanac.presenter;

public interface AlarmCallback {
}
