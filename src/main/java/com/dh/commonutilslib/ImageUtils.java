package com.dh.commonutilslib;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * 图片压缩与保存。
 */
public class ImageUtils {

    /** 微信缩略图上限 32KB。 */
    private static final int MAX_THUMB_BYTES = 32 * 1024;

    /**
     * 压成不超过 32KB 的 JPEG：先降质量，仍过大则按比例缩小后再试。
     *
     * @param recycle 为 true 时压缩后回收传入的 bitmap
     */
    public static byte[] compressBitmap(Bitmap bitmap, boolean recycle) {
        if (bitmap == null) {
            return new byte[0];
        }
        Bitmap current = bitmap;
        byte[] result;
        while (true) {
            int quality = 90;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            current.compress(Bitmap.CompressFormat.JPEG, quality, out);
            while (out.size() > MAX_THUMB_BYTES && quality > 10) {
                quality -= 10;
                out.reset();
                current.compress(Bitmap.CompressFormat.JPEG, quality, out);
            }
            result = out.toByteArray();
            if (result.length <= MAX_THUMB_BYTES || current.getWidth() <= 16 || current.getHeight() <= 16) {
                break;
            }
            Bitmap smaller = Bitmap.createScaledBitmap(current, current.getWidth() / 2, current.getHeight() / 2, true);
            if (current != bitmap) {
                current.recycle();
            }
            current = smaller;
        }
        if (current != bitmap) {
            current.recycle();
        }
        if (recycle) {
            bitmap.recycle();
        }
        return result;
    }

    /** 同 BitmapUtils.saveBitmap。 */
    public static String saveBitmap(Context context, String path, Bitmap bitmap) {
        return BitmapUtils.saveBitmap(context, path, bitmap);
    }
}
