/*
 * Starts a warm-up on a background thread. It converts today's date to a lunar date, builds its
 * solar-term table and discards the result.
 */
package com.dh.commonutilslib.time;

import android.content.Context;

import com.dh.commonutilslib.ThreadUtils;
import com.nlf.calendar.Solar;

import java.util.Date;

/**
 * 启动时在工作线程预先载入农历库（cn.6tail:lunar）的节气与干支表，
 * 使首页第一次计算今天的农历时不在主线程付出载入开销。
 */
public class TimeInitializer {

    public static void init(Context context) {
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                Solar.fromDate(new Date()).getLunar().getJieQiTable();
            }
        });
    }
}
