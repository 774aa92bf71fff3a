/*
 * One-argument callback, used here to hand back a location.
 */
package com.tx.txalmanac.utils;

/**
 * 单参数回调。
 */
public interface BaseFunc<T> {
    void call(T t);
}
