/*
 * Declares the single city-search operation by name.
 */
package com.tx.txalmanac.presenter;

/** 按名称搜索城市。 */
public interface CitySearchContract {
    void searchCities(String name);
}
