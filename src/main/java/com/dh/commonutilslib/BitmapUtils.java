/*
 * Writes a Bitmap as a JPEG at quality 90 and returns the saved path.
 */
package com.dh.commonutilslib;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmap 存盘。
 */
public class BitmapUtils {

    /**
     * 以 JPEG（质量 90）写入 path；path 为空时写到应用图片目录下的新文件。
     * 返回写入的路径，失败时返回原 path。
     */
    public static String saveBitmap(Context context, String path, Bitmap bitmap) {
        if (bitmap == null) {
            return path;
        }
        // An empty path gets a name made from IMG_ and the current time in milliseconds, inside
        // the picture folder.
        File file = (path == null || path.length() == 0)
                ? new File(FileUtils.getPictureDir(context), "IMG_" + System.currentTimeMillis() + ".jpg")
                : new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // The boolean result of compress is ignored, so the path is returned even if encoding
            // failed.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            LogUtils.e("BitmapUtils", "保存图片失败:" + e.getMessage());
            // On failure the caller gets back its own path, which may be null or empty.
            return path;
        } finally {
            FileUtils.closeQuietly(out);
        }
    }
}
