package com.dh.commonutilslib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Glide 4 图片加载：占位图、圆形头像、Bitmap 回调。
 */
public class ImageLoadUtils {

    public static void loadImage(Context context, String url, ImageView imageView) {
        ImageLoader.displayImage(context, url, imageView);
    }

    public static void loadImage(Context context, String url, ImageView imageView, int placeholderRes, int errorRes) {
        RequestManager rm = ImageLoader.with(context);
        if (rm == null || imageView == null) {
            return;
        }
        rm.load(url).apply(new RequestOptions().placeholder(placeholderRes).error(errorRes)).into(imageView);
    }

    public static void loadImageWithActivity(Activity activity, String url, ImageView imageView) {
        ImageLoader.displayImage(activity, url, imageView);
    }

    /** 圆形裁剪的头像。 */
    public static void loadAvatar(Context context, ImageView imageView, String url) {
        RequestManager rm = ImageLoader.with(context);
        if (rm == null || imageView == null) {
            return;
        }
        rm.load(url).apply(RequestOptions.circleCropTransform()).into(imageView);
    }

    public static void loadBitmap(Context context, String url, SimpleTarget<Bitmap> target) {
        ImageLoader.loadBitmap(context, url, target);
    }

    public static void loadBitmap(Context context, String url, final BitmapLoadCallback callback) {
        if (callback == null) {
            return;
        }
        ImageLoader.loadBitmap(context, url, new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                callback.onBitmapLoaded(resource);
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                callback.onLoadFailed();
            }
        });
    }
}
