package com.dh.commonutilslib;

import android.content.Context;

/**
 * 按屏幕宽度等比缩放图片时的显示高度。
 */
public class ImageSizeUtils {

    public static int calcHeight(Context context, int width, int height) {
        if (width <= 0) {
            return height;
        }
        return (int) ((long) DensityUtils.getScreenWidth(context) * height / width);
    }
}
