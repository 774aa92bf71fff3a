/*
 * Computes the absolute path of a "temp" folder once, when the class is first loaded, and creates
 * the folder if it is missing. It prefers the external cache directory, then the internal cache,
 * then the JVM temp directory when UtilsContext has no context yet.
 */
package com.dh.commonutilslib;

import android.content.Context;

import java.io.File;

/**
 * 应用使用的目录。TEMP_DIR：缓存目录下的 temp，用于上传前的临时文件。
 */
public class PathConstants {

    /**
     * The path is fixed for the life of the process, so UtilsContext must be set before this class
     * is first touched.
     */
    public static final String TEMP_DIR = resolveTempDir();

    private static String resolveTempDir() {
        Context context = UtilsContext.get();
        File base;
        if (context != null) {
            base = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        } else {
            base = new File(System.getProperty("java.io.tmpdir"));
        }
        File dir = new File(base, "temp");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
