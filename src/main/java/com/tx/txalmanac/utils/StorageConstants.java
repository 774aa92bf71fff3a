/*
 * Builds file locations. Audio paths sit under the app's private files directory, or under the JVM
 * temp directory when no application instance exists.
 */
package com.tx.txalmanac.utils;

import android.content.Context;

import com.dh.commonlibrary.BaseApplication;

import java.io.File;

/**
 * 文件存放位置。
 */
public class StorageConstants {

    /** 下载的录音附件所在目录（外部存储根目录之下）。 */
    public static final String DOWNLOAD_DIR = "/txalmanac/download";

    /** 录音文件的完整路径（应用私有目录 audio 下；名字不带扩展名时加 .m4a）。 */
    public static String getAudioPath(String name) {
        Context context = BaseApplication.getInstance();
        // The temp-directory fallback applies only when BaseApplication has no instance.
        File base = context != null ? context.getFilesDir() : new File(System.getProperty("java.io.tmpdir"));
        File dir = new File(base, "audio");
        // The audio directory is created as needed, so callers can write to the returned path
        // directly.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Any dot keeps the name as given. For example, rec becomes rec.m4a, but a.wav stays
        // a.wav.
        String fileName = name.contains(".") ? name : name + ".m4a";
        return new File(dir, fileName).getAbsolutePath();
    }
}
