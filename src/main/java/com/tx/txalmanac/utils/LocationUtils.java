/*
 * Converts a nearby-city item into an address item for address selection.
 */
package com.tx.txalmanac.utils;

import com.tx.txalmanac.bean.AddressBean;
import com.tx.txalmanac.bean.AroundCityItem;

/**
 * 地址选择用的转换。
 */
public class LocationUtils {

    /** 周边城市项转为地址项：名称取地区名，地址取地区编码；为空时返回 null。 */
    public static AddressBean toAddressBean(AroundCityItem item) {
        if (item == null) {
            return null;
        }
        AddressBean bean = new AddressBean();
        // The area code goes into the address field, not a readable address.
        bean.setName(item.getAreaName());
        bean.setAddress(item.getAreaCode());
        return bean;
    }
}
