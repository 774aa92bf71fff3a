/*
 * One static HashMap shared across the app; HashMap is not synchronized, so filling it from
 * several threads needs outside locking.
 */
package com.tx.txalmanac.constant;

import com.tx.txalmanac.bean.AreaItem;

import java.util.HashMap;
import java.util.Map;

/**
 * 运行期共用的数据：地区编码到地区项的表（由地区库读入时填充）。
 */
public class Constants {
    public static final Map<String, AreaItem> sAreaItemMap = new HashMap<>();
}
