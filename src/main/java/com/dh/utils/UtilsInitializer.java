package com.dh.utils;

import android.content.Context;

import com.dh.commonutilslib.UtilsContext;

/**
 * 应用启动时调用：记下应用级 Context，供不带 Context 的工具方法使用
 * （ToastUtils.show(String)、PreferenceUtils 未初始化时的回退、PathConstants 等）。
 */
public class UtilsInitializer {

    public static void init(Context context) {
        UtilsContext.set(context);
    }
}
