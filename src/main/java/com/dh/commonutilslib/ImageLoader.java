package com.dh.commonutilslib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Glide 4 图片加载封装。页面已销毁时不发起加载。
 */
public class ImageLoader {

    /** 返回可用的 RequestManager；Activity 已销毁时返回 null。 */
    static RequestManager with(Context context) {
        if (context == null) {
            return null;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing() || activity.isDestroyed()) {
                return null;
            }
        }
        return Glide.with(context);
    }

    public static void displayImage(Context context, String uri, ImageView imageView) {
        RequestManager rm = with(context);
        if (rm == null || imageView == null) {
            return;
        }
        rm.load(uri).into(imageView);
    }

    public static void loadImage(Context context, String url, ImageView imageView) {
        displayImage(context, url, imageView);
    }

    public static void load(Context context, String url, ImageView imageView) {
        displayImage(context, url, imageView);
    }

    /** 优先取缓存（内存与磁盘都缓存原图与结果），适合本地相册缩略图反复显示。 */
    public static void displayCachedImage(Context context, String uri, ImageView imageView) {
        RequestManager rm = with(context);
        if (rm == null || imageView == null) {
            return;
        }
        rm.load(uri).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)).into(imageView);
    }

    public static void loadBitmap(Context context, String url, SimpleTarget<Bitmap> target) {
        RequestManager rm = with(context);
        if (rm == null || target == null) {
            return;
        }
        rm.asBitmap().load(url).into(target);
    }

    public static void load(Context context, String url, SimpleTarget<Bitmap> target) {
        loadBitmap(context, url, target);
    }

    public static void loadIntoTarget(Context context, String url, SimpleTarget<Bitmap> target) {
        loadBitmap(context, url, target);
    }

    public static void loadBitmap(Context context, String url, final ImageLoadListener listener) {
        if (listener == null) {
            return;
        }
        loadBitmap(context, url, new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                listener.onLoadComplete(resource);
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                LogUtils.log("ImageLoader", "图片加载失败");
            }
        });
    }
}
