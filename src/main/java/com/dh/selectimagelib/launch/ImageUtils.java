/*
 * Static helpers. readExifOrientation turns every failure into ORIENTATION_UNDEFINED instead of
 * throwing. toRotationDegrees maps an orientation to 0, 90, 180 or 270. closeQuietly closes a
 * stream while ignoring errors.
 */
package com.dh.selectimagelib.launch;

import android.content.ContentResolver;
import android.content.Context;
import android.media.ExifInterface;
import android.net.Uri;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

/**
 * 裁剪页用到的图片工具：读取 EXIF 方向、换算旋转角度、安静地关闭流。
 */
public final class ImageUtils {

    private ImageUtils() {
    }

    /**
     * @return EXIF 方向（ExifInterface.ORIENTATION_*），读不到时为 ORIENTATION_UNDEFINED
     */
    public static int readExifOrientation(Context context, ContentResolver resolver, Uri uri) {
        // A null uri returns at once, before any stream is opened.
        if (uri == null) {
            return ExifInterface.ORIENTATION_UNDEFINED;
        }
        InputStream in = null;
        try {
            if ("file".equals(uri.getScheme()) || uri.getScheme() == null) {
                return new ExifInterface(uri.getPath()).getAttributeInt(
                        ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            }
            in = resolver.openInputStream(uri);
            // The resolver can return null, which is treated like an unreadable file.
            if (in == null) {
                return ExifInterface.ORIENTATION_UNDEFINED;
            }
            return new ExifInterface(in).getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
        } catch (IOException | RuntimeException e) {
            return ExifInterface.ORIENTATION_UNDEFINED;
        } finally {
            // Runs on every path, including the early returns; the path-based branch leaves in
            // null, which closeQuietly skips.
            closeQuietly(in);
        }
    }

    /**
     * Each flipped orientation keeps only its rotation. For example, TRANSPOSE gives 90,
     * FLIP_VERTICAL gives 180 and TRANSVERSE gives 270; FLIP_HORIZONTAL, NORMAL, UNDEFINED and any
     * other value fall to default and give 0.
     */
    public static int toRotationDegrees(int exifOrientation) {
        switch (exifOrientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
            case ExifInterface.ORIENTATION_TRANSPOSE:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
            case ExifInterface.ORIENTATION_TRANSVERSE:
                return 270;
            default:
                return 0;
        }
    }

    /**
     * Swallows RuntimeException as well as IOException, and ignores null.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException | RuntimeException ignored) {
                // 关闭失败不影响结果（数据已写完）
            }
        }
    }
}
