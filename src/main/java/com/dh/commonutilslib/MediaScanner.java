/*
 * Constructing either form requests a media scan of one path; the File form passes its absolute
 * path to the String form, and the listener receives the scan result.
 */
package com.dh.commonutilslib;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.File;

/**
 * 构造即请求媒体库扫描给定路径（文件或目录），使新拍的照片出现在相册中。
 */
public class MediaScanner {

    public MediaScanner(Context context, String path, MediaScannerConnection.OnScanCompletedListener listener) {
        // With a null context or path nothing is scanned and the listener is never called.
        if (context != null && path != null) {
            MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{path}, null, listener);
        }
    }

    public MediaScanner(Context context, File file, MediaScannerConnection.OnScanCompletedListener listener) {
        this(context, file == null ? null : file.getAbsolutePath(), listener);
    }
}
