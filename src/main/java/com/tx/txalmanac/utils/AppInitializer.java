/*
 * Creates the attachment directory if it is missing, then computes local almanac data on a
 * background thread named almanac-init, so init() returns at once.
 */
package com.tx.txalmanac.utils;

import com.tx.txalmanac.AppConstants;

import java.io.File;

/**
 * 应用启动时的本地准备：建好附件目录，并在后台算好本地黄历资料（星宿、神方位）。
 */
public class AppInitializer {

    public static void init() {
        File dir = new File(AppConstants.FILE_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The data work runs off the caller's thread, and nothing waits for it to finish.
        new Thread(new Runnable() {
            @Override
            public void run() {
                AlmanacDataManager.getInstance().getLocalData();
            }
        }, "almanac-init").start();
    }
}
