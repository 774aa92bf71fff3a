/*
 * Copies field values by reflection. It walks src's class chain up to Object and copies only the
 * fields declared in classes that dest is also an instance of.
 */
package com.dh.commonutilslib;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * 复制 JavaBean 的属性：src 与 dest 共有的类层次里声明的实例字段，逐个从 src 复制到 dest。
 * 例：BaseShareConfig 复制到其子类实例时，复制 BaseShareConfig 声明的全部字段。
 */
public class BeanUtils {

    public static void copyProperties(Object src, Object dest) {
        if (src == null || dest == null) {
            return;
        }
        for (Class<?> c = src.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            // Classes below the shared type are skipped. For example, copying a B that extends A
            // into an A copies only A's fields.
            if (!c.isInstance(dest)) {
                continue;
            }
            for (Field f : c.getDeclaredFields()) {
                int mod = f.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isFinal(mod) || f.isSynthetic()) {
                    continue;
                }
                try {
                    // setAccessible lets private fields be copied. Values are assigned as they
                    // are, so referenced objects are shared rather than cloned.
                    f.setAccessible(true);
                    f.set(dest, f.get(src));
                } catch (IllegalAccessException e) {
                    LogUtils.log("BeanUtils", "无法复制字段 " + f.getName());
                }
            }
        }
    }
}
