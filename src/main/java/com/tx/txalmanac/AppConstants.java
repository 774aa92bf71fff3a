/*
 * Holds app-wide constants whose values are fixed once per process.
 */
package com.tx.txalmanac;

import android.content.Context;

import com.dh.commonlibrary.BaseApplication;

import java.io.File;

/**
 * 应用级常量。
 */
public class AppConstants {
    /** 提醒附件的存放目录（绝对路径，应用私有目录下的 alarm_files）；AlarmEditPresenter 把附件复制到此处。 */
    public static final String FILE_DIR = fileDir();

    /**
     * Runs during class initialization. Without an application instance, the directory is placed
     * under the JVM temp directory, and it is created when missing.
     */
    private static String fileDir() {
        Context context = BaseApplication.getInstance();
        File base = context != null ? context.getFilesDir() : new File(System.getProperty("java.io.tmpdir"));
        File dir = new File(base, "alarm_files");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
