package com.dh.commonutilslib;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

/**
 * 圆角图片（居中裁剪后切圆角，半径为像素）。
 */
public class ImageLoaderUtils {

    private static RequestOptions round(int radiusPx) {
        return new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(Math.max(1, radiusPx)));
    }

    public static void loadRoundImage(Context context, int resId, ImageView imageView, int radiusPx) {
        RequestManager rm = ImageLoader.with(context);
        if (rm == null || imageView == null) {
            return;
        }
        rm.load(resId).apply(round(radiusPx)).into(imageView);
    }

    public static void loadRoundImageUrl(Context context, String url, ImageView imageView, int radiusPx) {
        RequestManager rm = ImageLoader.with(context);
        if (rm == null || imageView == null) {
            return;
        }
        rm.load(url).apply(round(radiusPx)).into(imageView);
    }
}
