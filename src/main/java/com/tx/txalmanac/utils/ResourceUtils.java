/*
 * Looks up resource ids by name through getIdentifier, which returns 0 when nothing matches. The
 * two methods differ only in search order.
 */
package com.tx.txalmanac.utils;

import android.content.Context;

/**
 * 按名字查资源 id（天气图标、背景），找不到时为 0。
 */
public class ResourceUtils {

    /** 按名字查 drawable，再查 mipmap。 */
    public static int getDrawableId(Context context, String name) {
        // When a name exists in both folders, this returns the drawable id, while getResourceId
        // returns the mipmap id.
        int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        if (id == 0) {
            id = context.getResources().getIdentifier(name, "mipmap", context.getPackageName());
        }
        return id;
    }

    /** 按名字查图片资源（mipmap 或 drawable）。 */
    public static int getResourceId(Context context, String name) {
        // Mipmap is checked before drawable here, the reverse of getDrawableId.
        int id = context.getResources().getIdentifier(name, "mipmap", context.getPackageName());
        if (id == 0) {
            id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        }
        return id;
    }
}
