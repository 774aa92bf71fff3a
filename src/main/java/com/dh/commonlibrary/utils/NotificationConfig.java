package com.dh.commonlibrary.utils;

import android.content.Intent;

/**
 * 一条通知的配置：点击广播里带的附加数据，以及小图标。
 */
public interface NotificationConfig {

    /** 往点击通知时发出的广播里放附加数据 */
    void configureIntent(Intent intent);

    /** 通知的小图标 */
    int getIconResId();
}
